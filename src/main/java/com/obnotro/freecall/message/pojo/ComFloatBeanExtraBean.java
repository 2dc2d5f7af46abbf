/*
 * Holds an app id, head image and user id in private fields reached through getters and setters;
 * it has no toString, so logging it prints the class name and hash code.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class ComFloatBeanExtraBean implements Serializable {
    private String appId;
    private String headImg;
    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
