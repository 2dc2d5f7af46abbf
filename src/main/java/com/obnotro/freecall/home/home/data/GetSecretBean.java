/*
 * Serializable profile record: identity and display strings, age, status and price, plus a list of
 * VideoInfo entries.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;
import java.util.List;

public class GetSecretBean implements Serializable {

    public String uid;
    public String appId;
    public List<VideoInfo> videos;
    public String headImg;
    public String nickName;
    public String tag;
    public String flagUrl;
    public String profile;
    public String city;
    public String regionName;
    public int age;
    public String userId;
    public int status;
    public int price;

    /**
     * Non-static inner class, so each VideoInfo instance is tied to an enclosing GetSecretBean
     * instance.
     */
    public class VideoInfo{
        public String coverUrl;
        public String videoUrl;
    }
}
