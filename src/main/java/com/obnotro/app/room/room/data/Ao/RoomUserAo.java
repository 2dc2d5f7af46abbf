/*
 * Public-field holder for an action on a room user; users is a list of raw Map entries with no key
 * or value types, and role is boxed and may be null.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;
import java.util.Map;

public class RoomUserAo extends BaseAo {

    /**
     * 房间id
     */
    public String roomId;


    public List<Map> users;

    public Integer role;


    public String action;

    /**
     * 被操作人id
     */
    public String beOperatedUserId;
    public String beOperatedAppId;

    /**
     * 操作人id
     */
    public String operatorUserId;
}
