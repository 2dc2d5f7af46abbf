/*
 * Profile-edit body for updateUserinfo; sex is boxed, so an unset value stays null rather than 0.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class UserEditAo extends BaseAo {
    public String userId;
    public String nickname;
    public String headImg;
    public String extendInfo;
    public Integer sex;
    public String lang;
    public String birthday;

    public UserEditAo() {
        // Every edit request has the inherited productId and appKey set to null, whatever BaseAo
        // assigned them.
        productId = null;
        appKey = null;
    }

}
