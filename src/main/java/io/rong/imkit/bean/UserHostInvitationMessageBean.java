/*
 * Serializable set of guild identity and profile strings; guildUid is also kept as text.
 */
package io.rong.imkit.bean;

import java.io.Serializable;

public class UserHostInvitationMessageBean implements Serializable {

  public String guildHeadImg;
  public String guildNickname;
  public String guildAppId;

  public String guildDisplayId;

  public String guildUserId;
  public String guildUid;
}
