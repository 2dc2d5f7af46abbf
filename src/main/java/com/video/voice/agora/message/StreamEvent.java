/*
 * Mutable message passed from the engine event handler to listeners, where mCode tells which
 * callback produced it and which fields hold meaning. Each constructor fills only the fields for
 * one kind of callback and leaves the rest at Java defaults of 0, false or null. Setters let the
 * handler reuse one instance across repeated callbacks. Fields are public as well as exposed
 * through getters and setters, so either path reads or changes the same state.
 */
package com.video.voice.agora.message;

import android.util.SparseIntArray;

public class StreamEvent {
    /**
     * Unlike the other codes this one is a String, so it cannot be compared with the int mCode
     * directly.
     */
    public static final String CODE_ERROR_JOIN_ERROR = "101";
    public static final int CODE_FACE = 14;
    public static final int CODE_ONFIRSTREMOTEVIDEODECODED = 13;
    public static final int CODE_SUCCESS_AUDIO_METU = 4;
    public static final int CODE_SUCCESS_AUDIO_VOLUME = 7;
    public static final int CODE_SUCCESS_CONNECTION_LOST = 9;
    public static final int CODE_SUCCESS_CONNECTION_STATE_CHANGED = 10;
    public static final int CODE_SUCCESS_ERROR = 0;
    public static final int CODE_SUCCESS_JOINED = 1;
    public static final int CODE_SUCCESS_LEAVELED = 2;
    public static final int CODE_SUCCESS_LOCAL_AUDIO_FINISH = 6;
    public static final int CODE_SUCCESS_NET_QUA = 5;
    public static final int CODE_SUCCESS_REJOINED = 21;
    public static final int CODE_SUCCESS_RESET = -1;
    public static final int CODE_SUCCESS_ROLE_CHANGED = 11;
    public static final int CODE_SUCCESS_TOKEN_EXPIRE = 8;
    public static final int CODE_SUCCESS_VIDEO_METU = 3;
    public static final int CODE_USER_OFFLINE = 12;
    /**
     * Fields are public, so a listener can change an event that the handler later reuses and posts
     * again.
     */
    public String mChannel;
    public int mCode;
    public NetQuality mNetQualty;
    public String mMsg;
    public boolean muted;
    /**
     * Maps uid to reported volume; filled for audio volume events.
     */
    public SparseIntArray mVolumeByUid;
    public int mState;
    public int mUId;
    public int totalDuration;
    public int role;
    /**
     * Shared by connection-state and user-offline events; its meaning depends on mCode.
     */
    public int reason;

    public String getChannel() {
        return this.mChannel;
    }

    public int getCode() {
        return this.mCode;
    }

    public String getMsg() {
        return this.mMsg;
    }

    public NetQuality getNetQualty() {
        return this.mNetQualty;
    }

    public int getReason() {
        return this.reason;
    }

    public int getRole() {
        return this.role;
    }

    public int getTotalDuration() {
        return this.totalDuration;
    }

    public int getUId() {
        return this.mUId;
    }

    public int getmState() {
        return this.mState;
    }

    public SparseIntArray getmVolumeByUid() {
        return this.mVolumeByUid;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setNetQualty(NetQuality netQuality) {
        this.mNetQualty = netQuality;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUId(int mUserId) {
        this.mUId = mUserId;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public void setmVolumeByUid(SparseIntArray mVolumeByUid) {
        this.mVolumeByUid = mVolumeByUid;
    }
    @Override
    public String toString() {
        // Includes every field regardless of mCode, so fields a given event does not use show as
        // 0, false or null.
        return "StreamEvent{mCode=" + this.mCode + ", mState=" + this.mState + ", mUId=" + this.mUId + ", totalDuration=" + this.totalDuration + ", mChannel='" + this.mChannel + "', mMsg='" + this.mMsg + "', muted=" + this.muted + ", mVolumeByUid=" + this.mVolumeByUid + ", mNetQualty=" + this.mNetQualty + ", role=" + this.role + ", reason=" + this.reason + '}';
    }

    /**
     * The overloads differ only by argument types, so the second int means uid, state or role
     * depending on which one is picked: (code, uid, channel), (code, state, reason) and (code,
     * role).
     */
    public StreamEvent(int code, int uId, String channel) {
        mCode = code;
        mUId = uId;
        mChannel = channel;
    }
    public StreamEvent(int code, int uId, String channel, int reason) {
        mCode = code;
        mUId = uId;
        mChannel = channel;
        this.reason = reason;
    }
    public StreamEvent(int code, int uId, boolean muted) {
        mCode = code;
        mUId = uId;
        this.muted = muted;
    }
    public StreamEvent(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
    public StreamEvent(int code, int state, int reason) {
        mCode = code;
        mState = state;
        this.reason = reason;
    }
    public StreamEvent(int code, SparseIntArray volumes) {
        mCode = code;
        mVolumeByUid = volumes;
    }
    public StreamEvent(int code, int uid, NetQuality netQualty) {
        mCode = code;
        mUId = uid;
        mNetQualty = netQualty;
    }
    public StreamEvent(int code, int role) {
        mCode = code;
        this.role = role;
    }
    public static class NetQuality {
        public int rxQuality;
        public int txQuality;

        /**
         * The constructor takes tx first, then rx, the reverse of the field declaration order.
         */
        public NetQuality(int txQuality, int rxQuality) {
            this.txQuality = txQuality;
            this.rxQuality = rxQuality;
        }
    }
}
