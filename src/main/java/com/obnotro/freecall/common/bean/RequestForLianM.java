/*
 * Groups the data of one request in public mutable fields; only appId and userId also have
 * accessors, and the rest are read and written directly.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class RequestForLianM implements Serializable {
    public String appId;
    /**
     * Each new instance starts with lianmaiType set to the text "1".
     */
    public String lianmaiType = "1";
    public String cname;                     //发起连麦用户房间号         (cName就是房间uid)
    public String uid;                       //发起连麦用户Uid
    public String name;
    public String portraitUri;
    public String linkFreeTimeMills;
    public String userId;
    public long   eventTime;
    public String androidId;
    public String liveId;//直播间id

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
