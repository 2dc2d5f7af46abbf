/*
 * BaseAo subclass carrying a user id and an integer state, with no logic.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class AnchorNotifyOnOrOffLineAo extends BaseAo {
    public String userId;
    public int state;
}
