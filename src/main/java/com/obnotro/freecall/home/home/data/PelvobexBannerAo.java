/*
 * BaseAo subclass with user, device, version and language strings; modelCode and appType are
 * boxed, so they can stay null.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexBannerAo extends BaseAo {
    public String userId;
    public String device;
    public Integer modelCode;
    public String version;
    public String lang;
    public Integer appType;
}
