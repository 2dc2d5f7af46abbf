/*
 * Request holder for room operations: many public fields, a constructor that presets roomId, value
 * equality, a debug toString and a token check. equals and hashCode read only roomType and roomId.
 * Two instances that differ in any other field therefore still compare equal and hash alike, which
 * matters when they are kept in sets or used as map keys.
 */
package com.obnotro.app.room.room.data.Ao;

import android.text.TextUtils;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;
import java.util.Objects;

public class RoomAo extends BaseAo implements java.io.Serializable {

    public Integer roomType;

    /**
     * Chained assignment: this initializer sets roomType to 1 and then streamType to the same
     * value, so a new instance has both at 1 even though roomType's own declaration has no
     * initializer. Field initializers run in declaration order on every construction, before
     * either constructor body.
     */
    public Integer streamType = roomType = 1;

    public Integer messageState;

    public String  userId;

    public Long    uid;

    public String  announcement;

    public String  cover;

    public String  tag;
    public String  topic;
    public String  title;
    public String  cname;
    public String  roomId;
    public String  token;
    /**
     * 语种
     */
    public String  lang;
    public int     type               = 0;
    public String  targetUserId;
    public int     tagId;
    public int     topicId;
    public Integer eventType;
    public Integer eventStatus;
    public Integer takeMicMode;
    public List<Integer> users;

    public Integer expectType;

    public Integer roomMode;

    public Boolean active;

    /**
     * Defaults to -1, unlike type, which starts at 0.
     */
    public int 		   reasonType = -1;
    public Integer identification;

    public String password;

    public Boolean seatOn;

    public String targetAppId;

    public Integer chatEvent;

    public Integer initPassword;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomAo roomAo = (RoomAo) o;
        // roomType and roomId may be null; two nulls count as equal.
        return Objects.equals(roomType, roomAo.roomType) && Objects.equals(roomId, roomAo.roomId);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so hashCode works when either field is null.
        return Objects.hash(roomType, roomId);
    }

    @Override
    public String toString() {
        // Prints only some fields; topic, lang, password, roomMode and others are left out.
        return "RoomAo{" +
                "roomType=" + roomType +
                ", streamType=" + streamType +
                ", userId='" + userId + '\'' +
                ", uid=" + uid +
                ", announcement='" + announcement + '\'' +
                ", cover='" + cover + '\'' +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", cname='" + cname + '\'' +
                ", roomId='" + roomId + '\'' +
                ", targetUserId='" + targetUserId + '\'' +
                ", eventType=" + eventType +
                ", eventStatus=" + eventStatus +
                ", token='" + token + '\'' +
                ", identification=" + identification +
                '}';
    }

    public RoomAo(String roomId) {
        super();
        this.roomId = roomId;
    }

    public RoomAo() {
        super();
    }

    public boolean hasToken() {
        // Treats null, an empty string and the literal text "null" as no token; a token of "null"
        // returns false, and "abc" returns true.
        return !TextUtils.isEmpty(token) && !"null".equals(token);
    }
}
