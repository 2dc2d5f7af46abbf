/*
 * An event object carrying a user's mic status. The constants give 0 for down and 1 for up.
 */
package com.obnotro.freecall.home.event;

/**
 * 向上麦的用户请求
 */
public class PelvobexMsgMicroUser {
    public static final int STATUS_USER_MCIRO_DOWN = 0;

    public static final int STATUS_USER_MCIRO_UP = 1;

    public int userStatus;

    public PelvobexMsgMicroUser(int userStatus) {
        this.userStatus = userStatus;
    }
}
