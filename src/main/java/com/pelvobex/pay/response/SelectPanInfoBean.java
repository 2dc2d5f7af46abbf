/*
 * Serializable record of account fields such as citizenIdNo, phoneNumber and email. All are public
 * Strings, including gmtCreate and gmtModify.
 */
package com.pelvobex.pay.response;

import java.io.Serializable;

public class SelectPanInfoBean implements Serializable {

    public String appId;
    public String currency;
    public String districtCode;
    public String cname;
    public String citizenIdNo;
    public String phoneNumber;
    public String email;
    public String userId;
    public String id;
    public String status;
    public String gmtCreate;
    public String gmtModify;

}
