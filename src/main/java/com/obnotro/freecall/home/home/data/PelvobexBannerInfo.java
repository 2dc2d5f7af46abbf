/*
 * Serializable banner entry: image and mp4 URLs, a type and a gameId, and config fields in which
 * configDrawable is a nullable Integer.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class PelvobexBannerInfo implements Serializable {

    public String url;
    public int type;//0无点击事件
    public int  gameId;
    public Integer configDrawable;
    public String mp4Url;
    public String configUrl;
    public String configTitle;
    public String configDesc;
}
