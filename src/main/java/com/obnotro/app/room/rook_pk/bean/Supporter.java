/*
 * One supporter entry; the boxed Integers let a missing rank or poll stay null, which
 * PkSupportRankPop shows as "-" or "0".
 */
package com.obnotro.app.room.rook_pk.bean;

/** One supporter of a PK side: rank, votes, name and avatar. */
public class Supporter {
    private Integer rank;
    private Integer poll;
    private String nickname;
    private String headImg;

    public Integer getRank() { return rank; }
    public Integer getPoll() { return poll; }
    public String getNickname() { return nickname; }
    public String getHeadImg() { return headImg; }
}
