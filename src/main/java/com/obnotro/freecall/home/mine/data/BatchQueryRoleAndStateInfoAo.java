/*
 * Request fields for one user, an ids string and a time, on top of the fields BaseAo carries.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class BatchQueryRoleAndStateInfoAo extends BaseAo {

    public String userId;
    public String ids;
    public String time;
}
