/*
 * Request for getDateUOssToken; unlike the other bodies it does not extend BaseAo and carries its
 * own productId, appKey, sign and timestamp.
 */
package com.obnotro.freecall.home.mine.data;

import java.io.Serializable;

public class PelvobexDateUOssTokenAo implements Serializable {
    // 文件属性 0：普通文件 1：私有文件
    public String privatelyStore;
    public String fileName;
    public String productId;
    public String appKey;
    public String sign;
    public String timestamp;
}
