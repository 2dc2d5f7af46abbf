/*
 * Describes one user's online entry in public fields; unset ints read 0 and isInvite reads false.
 */
package com.obnotro.freecall.common.bean;

import java.io.Serializable;

public class UserOnlineBean implements Serializable {
    public boolean isInvite;
    public int sex;
    public String nickName;
    public String headImg;
    public int onLine;// 是否在线
    public int uId;
    public String appId;
    public String userId;
}
