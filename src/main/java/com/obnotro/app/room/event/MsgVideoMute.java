/*
 * Serializable event pairing a uid with a mute flag for video.
 */
package com.obnotro.app.room.event;

import java.io.Serializable;

public class MsgVideoMute implements Serializable {
    public int uid;
    public boolean isMute;
}
