/*
 * Names a guarded user by app id, user id, head image and nickname, with an int unlock threshold;
 * all fields are public and toString prints each of them.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class CpHomeUnlockMessage implements Serializable {
    public String beGuardAppId;
    public String beGuardUserId;
    public String beGuardHeadImg;
    public String beGuardNickName;
    public int cpRoomUnlockThreshold;

    @Override
    public String toString() {
        return "CpHomeUnlockMessage{" +
                "beGuardAppId='" + beGuardAppId + '\'' +
                ", beGuardUserId='" + beGuardUserId + '\'' +
                ", beGuardHeadImg='" + beGuardHeadImg + '\'' +
                ", beGuardNickName='" + beGuardNickName + '\'' +
                ", cpRoomUnlockThreshold=" + cpRoomUnlockThreshold +
                '}';
    }
}
