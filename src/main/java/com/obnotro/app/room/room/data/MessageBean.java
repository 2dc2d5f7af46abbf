package com.obnotro.app.room.room.data;

import java.io.Serializable;

/** A stored room message as pullMsgList returns it. */
public class MessageBean implements Serializable {
    public String msgId;
    public String roomId;
    public String userId;
    public int msgType;
    public String content;
    public long timestamp;
}
