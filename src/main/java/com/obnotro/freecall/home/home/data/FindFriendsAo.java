/*
 * BaseAo subclass with a string userId, an int roomType and a long uid.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class FindFriendsAo extends BaseAo {

    public String userId;
    public int roomType;
    public long uid;
}
