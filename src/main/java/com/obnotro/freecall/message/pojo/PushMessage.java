/*
 * Envelope for server pushes: read msgType to choose the target class, then parse content as that
 * class.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 服务端推送 (0x0999): content is the JSON of the class registered for msgType.
 */
public class PushMessage implements Serializable {
    public int msgType;
    public String content;

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
