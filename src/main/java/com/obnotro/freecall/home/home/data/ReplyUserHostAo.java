/*
 * BaseAo subclass naming a user, a guild user and guild app, and the reply type.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class ReplyUserHostAo extends BaseAo {
    public String userId;
    public String guildUserId;
    public String guildAppId;
    public int type;//类型，1-同意邀请，0-拒绝邀请
}
