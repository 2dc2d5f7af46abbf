/*
 * Holds the app, product and key identifiers that request bodies share.
 */
package com.obnotro.freecall.common.user;

/** Base of the request bodies; appId names the app the request is made for. */
public class BaseAo {
    public String appId;
    public String productId;
    public String appKey;
}
