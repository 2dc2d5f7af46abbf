/*
 * Request fields that pair a user's app id and user id with an anchor's uid, app id and user id.
 */
package io.agora.openlive.data;

import com.obnotro.freecall.common.user.BaseAo;

public class HuntCallRechargeRemindAo extends BaseAo{

    public String userAppId;
    public String userUserId;
    public String anchorUid;
    public String anchorAppId;
    public String anchorUserId;
}
