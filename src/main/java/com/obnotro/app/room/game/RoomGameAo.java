/*
 * Request object carrying a user id and a voice room id, both set through setters and with no
 * getters.
 */
package com.obnotro.app.room.game;

import com.obnotro.freecall.common.user.BaseAo;

/** Asks which game a voice room plays. */
public class RoomGameAo extends BaseAo {
    private String userId;
    private String voiceRoomId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoiceRoomId(String voiceRoomId) {
        this.voiceRoomId = voiceRoomId;
    }
}
