/*
 * Body for register and getCountry, both wrapped in BusinessAo; accountType is boxed, so it can be
 * left null.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class UserAo extends BaseAo {

    public String accountId;
    public Integer accountType;
    public String userId;
    public String zone;
    public String phone;
    public String ip;
    public String device;
    public String sign;
    public String accessToken;

}
