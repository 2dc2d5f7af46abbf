/*
 * Public-field holder for a chat comment; contentType is boxed and may be null.
 */
package com.obnotro.app.room.room.data.Ao;

import com.obnotro.freecall.common.user.BaseAo;

public class RoomChatCommentAo extends BaseAo {
    public String userId;
    public Integer contentType;
    public String msg;
    public String roomId;
}
