/*
 * Serializable record of guild user and app ids, a uid, a nickname, a head image and a display id,
 * all strings.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class UserHostInvitationMessageBean implements Serializable {

    public String guildUserId;
    public String guildAppId;
    public String guildUid;
    public String guildNickname;
    public String guildHeadImg;
    public String guildDisplayId;
}
