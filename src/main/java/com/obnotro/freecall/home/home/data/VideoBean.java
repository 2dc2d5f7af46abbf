/*
 * Serializable pair of a video URL and an int imageRes, both set by the constructor.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class VideoBean implements Serializable {
    public String url;
    public int imageRes;

    public VideoBean(String url, int imageRes) {
        this.url = url;
        this.imageRes = imageRes;
    }
}
