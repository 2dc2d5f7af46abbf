/*
 * Event whose userStatus is meant to be one of the two constants, 1 up or 0 down.
 */
package com.obnotro.app.room.event;

/**
 * describe : 麦位人员信息,上麦/下麦
 */
public class Room_MsgMicroUser {
    public static final int STATUS_USER_MCIRO_UP = 1;// 上麦
    public static final int STATUS_USER_MCIRO_DOWN = 0;// 下麦
    /**
     * Not checked against the constants; any int is stored as given.
     */
    public int userStatus;

    public Room_MsgMicroUser(int userStatus) {
        this.userStatus = userStatus;
    }
}
