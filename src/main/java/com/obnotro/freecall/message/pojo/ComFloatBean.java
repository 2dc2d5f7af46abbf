/*
 * Holds the data for one floating item: trigger avatar, image, title and description, a room id
 * with an int password flag, type codes, a raw extra string and a structured
 * ComFlostBeanExtraInfoBean. All fields are public with no accessors, and toString lists every one
 * of them.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class ComFloatBean implements Serializable {

    public String triggerAvatar;
    public int showNum;
    public String imageUrl;
    public String cname;
    public String roomId;
    public int needPassword;
    public String title;
    public String desc;
    public int type;
    public int gameType;
    /**
     * Kept as raw text beside the typed extraInfo; nothing here keeps the two in step.
     */
    public String extra;
    public ComFlostBeanExtraInfoBean extraInfo;

    @Override
    public String toString() {
        return "ComFloatBean{" +
                "triggerAvatar='" + triggerAvatar + '\'' +
                ", showNum=" + showNum +
                ", imageUrl='" + imageUrl + '\'' +
                ", cname='" + cname + '\'' +
                ", roomId='" + roomId + '\'' +
                ", needPassword=" + needPassword +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", gameType=" + gameType +
                ", extra='" + extra + '\'' +
                ", extraInfo=" + extraInfo +
                '}';
    }

}
