/*
 * Request fields naming a user and a category, on top of whatever BaseAo carries.
 */
package com.obnotro.freecall.home.store.data;

import com.obnotro.freecall.common.user.BaseAo;

public class AllAccountAo extends BaseAo {
    public String uid;
    public String userId;
    public String category;
}
