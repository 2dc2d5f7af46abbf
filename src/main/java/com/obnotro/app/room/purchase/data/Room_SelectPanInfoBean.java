/*
 * Holds the bank-card record returned by selectBankcard as Serializable public String fields,
 * timestamps included, so it can be passed between Android screens.
 */
package com.obnotro.app.room.purchase.data;

import java.io.Serializable;

public class Room_SelectPanInfoBean implements Serializable {

    public String id;
    public String appId;
    public String userId;
    public String cname;
    public String citizenIdNo;
    public String districtCode;
    public String email;
    public String phoneNumber;
    public String status;
    public String currency;
    public String gmtCreate;
    public String gmtModify;
}
