/*
 * Public-field holder; every field is a reference type, so any field a caller leaves unset stays
 * null rather than 0.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class IMUserAo extends BaseAo {
    public String userId;
    public Integer maxId;
    public String  nickName;
    public String  headImg;
    public String  token;
    public String  language;
    public Integer pageNo;
    public Integer pageSize;
}
