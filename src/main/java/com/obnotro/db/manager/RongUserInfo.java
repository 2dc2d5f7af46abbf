/*
 * Holds one stored row of user display data: a nullable Long key, the vsId, a head image string
 * and a nickname, which RongUserInfoDao maps to columns.
 */
package com.obnotro.db.manager;

/**
 * A row of the RONG_USER_INFO table.
 */
public class RongUserInfo {
    public Long id;
    public String vsId;
    public String headImg;
    public String nickName;

    public String getVsId() {
        return vsId;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
