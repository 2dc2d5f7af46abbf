/*
 * Request fields pairing a user id and a record id with identity and contact details.
 */
package com.pelvobex.pay.requestAo;

import com.obnotro.freecall.common.user.BaseAo;

public class UserInfoBankcardParamAo extends BaseAo {
    public String userId;
    public String id;
    public String citizenIdNo;
    public String cname;
    public String email;

}
