/*
 * Describes an incoming PK invite with its ids, display text, a mode and an invite type.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class RoomPkInviteMsg implements Serializable {
    public long inviteId;
    public long fireDuration;
    public String cover;
    public String name;
    public String title;
    public int inviteType = 0;
    public boolean showPoint;
    public String roomId;
    public int pkMode;

    public String sendRoomId;
    public String avatar;

    /**
     * Only an inviteType of 999 is a guide invite; the default of 0 is not.
     */
    public boolean isGuideInvite(){
        return inviteType == 999;
    }

}
