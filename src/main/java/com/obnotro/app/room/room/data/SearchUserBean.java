/*
 * Holds one user search result as a serializable bean, with public fields filled directly. Its
 * only behavior turns a stored region name into a short display code.
 */
package com.obnotro.app.room.room.data;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchUserBean implements Serializable {

    public long displayId;
    public long uid;
    public String userId;
    public String nickName;
    public String headImg;
    public String videoUrl;
    public int age;
    public Integer grade;
    public String flagUrl;
    public String city;
    public String regionName;
    public int status;
    public String appId;
    public int needPassword;
    public int unReadMessageCount;
    public String roomId;
    public int role;

    /**
     * Empty, null, the literal text "null" and "India" all become "IND". "Philippines" becomes
     * "PH" and "Vietnam" becomes "VN". Any other value, for example "Thailand", is returned
     * unchanged.
     */
    public String getRegionName() {
        if (TextUtils.isEmpty(regionName) || "null".equals(regionName) || "India".equals(regionName)) {
            return "IND";
        } else if ("Philippines".equals(regionName)) {
            return "PH";
        } else if ("Vietnam".equals(regionName)) {
            return "VN";
        } else {
            return regionName;
        }
    }
}
