/*
 * Serializable online entry with media URLs, profile fields, price, affinity and grade, status
 * codes as noted below, and identifiers read back through getId.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class QueryOnlineCPBean implements Serializable {

    public String uid;
    public String cover;
    public String videoCoverUrl;
    public String flagUrl;
    public String videoUrl;
    public String headImg;
//    QueryOnlineCPBean联网数据  status有主播状态： 3代表忙线中，不显示 4代表勿扰，不显示,状态0代表空闲中，状态1代表正在通话中
    public int status;
    public String nickName;
    public int price;
    public int affinity;
    public int grade;
    public String userId;
    public String appId;
    //市级
    public String regionName;
    public String city;
    public String roomId;
    public int linkFansLevel;
    public int linkMinMinutes;
    /**
     * Returns uid unchanged, so the result may be null; userId and appId are ignored.
     */
    public String getId() {
        return uid;
    }

}
