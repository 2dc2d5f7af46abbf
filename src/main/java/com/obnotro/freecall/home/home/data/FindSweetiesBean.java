/*
 * Serializable flat record of one profile entry: identifiers (uid, appId, userId), display
 * strings, a balance kept as a string, and int levels, price and state. It has no methods, so
 * every field is read and written directly.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class FindSweetiesBean implements Serializable {

    public String uid;
    public String appId;
    public String timeStr;
    public String headImg;
    public String nickname;
    public String videoUrl;
    public String balance;
    public int grade;
    public int affinity;
    public int linkFansLevel;
    public int linkMinMinutes;
    public int price;
    public String userId;
    public boolean isInRoom;
    public int state;

}
