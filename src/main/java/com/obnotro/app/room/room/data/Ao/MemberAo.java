/*
 * Public-field holder for member queries; boxed fields such as orderByCharisma, pageNo and tagId
 * stay null when unset, while orderNo is a primitive int that defaults to 0.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class MemberAo extends BaseAo {

    public String  sendUserId;
    /*操作自己的userId*/
    public String  userId;
    public Boolean orderByCharisma;
    public String  targetAppId;
    public String  targetUserId;
    public Integer pageNo;
    public Integer pageSize;
    public String  roomId;
    public Integer tagId;
    public String  tagStr;
    public Integer queryFlag;
    public String countryCode;
    public int orderNo;
    public  String  targetUId;

  }
