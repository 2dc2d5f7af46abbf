/*
 * Payload of a room system line: the target room id and its text, as public fields with getters
 * and no checks.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2305: a system line in the room chat.
 */
public class SystemMessage implements Serializable {
    public String roomId;
    public String content;

    public String getRoomId() {
        return roomId;
    }

    public String getContent() {
        return content;
    }
}
