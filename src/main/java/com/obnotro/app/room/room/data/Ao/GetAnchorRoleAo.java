/*
 * Public-field holder pairing the caller's userId with an anchor's user and app ids.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class GetAnchorRoleAo extends BaseAo {
    public String userId;
    public String anchorUserId;
    public String anchorAppId;
}
