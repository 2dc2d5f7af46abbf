/*
 * Serializable event object carrying only a uid, filled by direct field assignment.
 */
package com.obnotro.app.room.event;

import java.io.Serializable;

/**
 * 本地通知视频解码成功
 */
public class MsgFirstRemoteVideoDecoded implements Serializable {
    public int uid;
}
