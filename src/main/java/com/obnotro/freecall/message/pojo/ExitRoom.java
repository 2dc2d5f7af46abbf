/*
 * Holds a user name, avatar url and user id as public fields with matching getters and setters; it
 * defines no toString.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class ExitRoom implements Serializable {

    public String userName;

    public String avaterUrl;

    public String userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
