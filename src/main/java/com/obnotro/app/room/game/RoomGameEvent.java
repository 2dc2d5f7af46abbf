/*
 * Mutable event bean: type picks the action, category and subCategory name the game, and
 * memberInfo carries the member for actions that concern one.
 */
package com.obnotro.app.room.game;

import com.obnotro.app.room.room.data.MemberBean;

/** Room game event: 1 show a player, 2 dismiss, 3 close, 5 open the room's game, 7 purchase. */
public class RoomGameEvent {
    /**
     * Values other than the codes listed in the class comment are not named here.
     */
    private int type;
    private int category;
    private int subCategory;
    private MemberBean memberInfo;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getSubCategory() { return subCategory; }
    public void setSubCategory(int subCategory) { this.subCategory = subCategory; }
    public MemberBean getMemberInfo() { return memberInfo; }
    public void setMemberInfo(MemberBean memberInfo) { this.memberInfo = memberInfo; }
}
