/*
 * Server row for a PK room list, used both for free rooms to invite and for received invitations;
 * its fields are exposed only through getters.
 */
package com.obnotro.app.room.rook_pk.bean;

/** A room offered for a PK (free rooms, invitations); type 1 marks a friend's room. */
public class RoomPkListBean {
    private String roomId;
    /**
     * Used by invitation rows, where InvitationRoomPop sends it back when agreeing.
     */
    private long inviteId;
    private String cover;
    private String title;
    private int onlineUserNum;
    private int type;

    public String getRoomId() { return roomId; }
    public long getInviteId() { return inviteId; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public int getOnlineUserNum() { return onlineUserNum; }
    public int getType() { return type; }
}
