/*
 * A read-only friend row in which every field has only a getter. Number and flag fields are boxed,
 * so an absent value reads as null and must be checked before unboxing, for example before
 * comparing roomType.
 */
package com.obnotro.freecall.home.home.data;

/** A friend who is online now (queryOnlineFriends), with the room or live they are in. */
public class QueryOnlineFriendBean {
    private String headImg;
    private String nickname;
    private Integer fansLevel;
    private String fansTitle;
    private Long roomId;
    private Integer roomType;
    private Boolean live;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getFansLevel() {
        return fansLevel;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public Long getRoomId() {
        return roomId;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public Boolean getLive() {
        return live;
    }
}
