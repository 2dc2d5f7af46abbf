/*
 * Request object with a user ID, a key, a boxed biz that may be null, and a separate uId string.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_ConfigAo extends BaseAo {

    public String userId;
    public String key;

    public Integer biz;

    public String uId;

}
