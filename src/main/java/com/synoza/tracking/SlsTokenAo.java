/*
 * Serializable holder of string request fields, among them appId, appKey, a signature and a
 * timestamp.
 */
package com.synoza.tracking;

import java.io.Serializable;

public class SlsTokenAo implements Serializable {
    public String appId;
    public String sign;
    public String timestamp;
    public String productId;
    public String fileName;
    public String privatelyStore;
    public String appKey;
}
