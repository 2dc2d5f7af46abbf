package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** The answer to a CP invitation: how long the invitee has to reply. */
public class InviteUserBean implements Serializable {
    public int timeLimitSecs;
}
