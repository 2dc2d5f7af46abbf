/*
 * Serializable record of one room member's profile, rank and fan fields, with checks that classify
 * the member by its identification code and match it against user and app ids.
 */
package com.obnotro.app.room.room.data;

import android.text.TextUtils;

import com.obnotro.freecall.common.bean.PropDetailBean;

import java.io.Serializable;
import java.util.List;

public class MemberBean implements Serializable {

    public String gmtModified;
    /**
     * Role code read by the checks below: 0 or 1 counts as normal and 2 as owner; other values
     * pass neither check.
     */
    public int identification;
    public int productId;
    public String appId;
    public String avatarUrl;

    public int gender;
    public String userName;
    public String userId;
    public String age;
    public long uid;
    public String gmtCreate;

    public String starResource;
    public int nobleLevel;
    public int userGrade;
    public int anchorGrade;
    public List<PropDetailBean> titleDetails;
    public int fansLevel;
    public String fansTitle;
    public String displayId;
    public int giftPoints;
    public int onLine;

    public String getDisplayId() {
        return displayId;
    }

    /**
     * Both ids must match; TextUtils.equals treats two nulls as equal, so a member whose userId
     * and appId are null matches a call with two null arguments.
     */
    public boolean isSelf(String userId, String appId) {
        return TextUtils.equals(this.userId, userId) && TextUtils.equals(this.appId, appId);
    }

    /**
     * The result rests only on this member's identification being 2; the argument just has to be
     * non-null, and none of its fields are compared.
     */
    public boolean isOwner(MemberBean owner) {
        return owner != null && identification == 2;
    }
    public boolean isNormal() {
        return identification == 1 || identification == 0;
    }

    /**
     * Only userId is compared, so a member with the same userId under a different appId still
     * counts as self here.
     */
    public boolean isSelf(String uid) {
        return TextUtils.equals(this.userId, uid);
    }

    @Override
    public String toString() {
        return "MemberBean{" +
                "gmtModified='" + gmtModified + '\'' +
                ", identification=" + identification +
                ", productId=" + productId +
                ", appId='" + appId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +

                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", age=" + age +
                ", uid=" + uid +
                ", gmtCreate='" + gmtCreate + '\'' +
                '}';
    }

}
