/*
 * Request body that insertUpdateBankcard and selectBankcard both send, adding card-holder identity
 * fields to BaseAo.
 */
package com.obnotro.app.room.purchase.data;

import com.obnotro.freecall.common.user.BaseAo;

public class UserInfoBankcardParamAo extends BaseAo {
    public String id;
    public String userId;
    public String cname;
    public String citizenIdNo;
    public String email;
}
