/*
 * Receives Agora RTC engine callbacks, turns most of them into StreamEvent objects and hands each
 * one synchronously to every listener in the list given at construction. For most callback types,
 * one StreamEvent is created on first use and kept in a field. Later callbacks of that type update
 * it in place and post it again, so listeners receive the same object each time. The channel name
 * is stored when a join or rejoin succeeds, stamped onto several later events, and cleared after
 * the leave event is posted. Many callbacks also log through LogUtil and record a key-value
 * analytics event named room_<callback> with string values.
 */
package com.video.voice.agora.impl;

import android.util.SparseIntArray;

import com.video.voice.agora.message.StreamEvent;
import com.video.voice.agora.service.EventListener;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.List;

public class VoiceEngineEventHandler implements AGEventHandler {
    private static final String TAG = "VoiceEngineEventHandler";
    /**
     * Written by the join, rejoin and leave callbacks and read by the others; volatile makes a
     * value written on one thread visible to callbacks on another. It is null before the first
     * join and after leaving.
     */
    private volatile String mChannel;
    /**
     * This is the same list object passed to the constructor, not a copy, so adding or removing
     * listeners on it changes who receives later events.
     */
    public List<EventListener> mEventListeners;
    /**
     * Cached events, one per callback type, are created lazily and then mutated and reposted. A
     * listener that keeps one will see its fields change when the same callback fires again.
     */
    private StreamEvent errorEvent;
    private StreamEvent onAudioVolumeIndicationEvent;
    private StreamEvent onClientRoleChangedEvent;
    private StreamEvent onConnectionLostEvent;
    private StreamEvent onConnectionStateChangedEvent;
    private StreamEvent onJoinChannelSuccessEvent;
    private StreamEvent onReJoinChannelSuccessEvent;
    private StreamEvent onUserJoinedEvent;
    private StreamEvent onUserMuteAudioEvent;
    private StreamEvent onUserMuteVideoEvent;
    private StreamEvent onUserOfflineEvent;
    /**
     * Cached event for onLeaveChannel; it is created with uid -1, and its uid is never changed
     * afterwards.
     */
    private StreamEvent streamEvent;

    public VoiceEngineEventHandler(List<EventListener> eventListeners) {
        mEventListeners = eventListeners;
    }

    /**
     * Delivers the event on the calling thread, in list order; with a null or empty list the event
     * is dropped.
     */
    private void postStreamEvent(StreamEvent streamEvent) {
        if (mEventListeners != null && !mEventListeners.isEmpty()) {
            for (EventListener listener : mEventListeners) {
                listener.onReceivedStreamEvent(streamEvent);
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
        // transform always returns a non-null map, so the cached event's volumes are replaced on
        // every call, even when nothing is posted.
        if (this.onAudioVolumeIndicationEvent == null) {
            this.onAudioVolumeIndicationEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_AUDIO_VOLUME, transform(audioVolumeInfos));
        } else {
            this.onAudioVolumeIndicationEvent.setmVolumeByUid(transform(audioVolumeInfos));
        }
        this.onAudioVolumeIndicationEvent.setChannel(this.mChannel);
        // An empty or null report updates the cached event but posts nothing.
        if (audioVolumeInfos != null && audioVolumeInfos.length > 0) {
            postStreamEvent(this.onAudioVolumeIndicationEvent);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        // engine role 2 maps to app role 1, anything else to app role 2
        int role = newRole == 2 ? 1 : 2;
        if (this.onClientRoleChangedEvent == null) {
            this.onClientRoleChangedEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_ROLE_CHANGED, role);
        } else {
            this.onClientRoleChangedEvent.setRole(role);
        }
        this.onClientRoleChangedEvent.setChannel(this.mChannel);
        postStreamEvent(this.onClientRoleChangedEvent);
        LogUtil.logMethod(TAG);
        // Analytics records the raw engine roles, not the mapped one: newRole 2 is posted as role
        // 1 but logged as newRole "2".
        HashMap hashMap = new HashMap();
        hashMap.put("oldRole", String.valueOf(oldRole));
        hashMap.put("newRole", String.valueOf(newRole));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onClientRoleChanged", hashMap);
    }

    @Override
    public void onConnectionLost() {
        // Created once with an empty message and never changed, so every connection-lost notice
        // posts the identical object, with no channel set.
        if (this.onConnectionLostEvent == null) {
            this.onConnectionLostEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_CONNECTION_LOST, "");
        }
        postStreamEvent(this.onConnectionLostEvent);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // State and reason are the engine's raw integers, passed through unchanged; this event
        // never has a channel set.
        if (this.onConnectionStateChangedEvent == null) {
            this.onConnectionStateChangedEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_CONNECTION_STATE_CHANGED, state, reason);
        } else {
            this.onConnectionStateChangedEvent.setReason(reason);
            this.onConnectionStateChangedEvent.setmState(state);
        }
        postStreamEvent(this.onConnectionStateChangedEvent);
    }

    @Override
    public void onError(int err) {
        if (this.errorEvent == null) {
            // The error code travels as text in msg rather than in an int field: err 17 becomes
            // "17".
            this.errorEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_ERROR, String.valueOf(err));
        } else {
            this.errorEvent.setMsg(String.valueOf(err));
        }
        postStreamEvent(this.errorEvent);
    }

    @Override
    public void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] faces) {
        // Sets the static flag in DataHandler to whether at least one face was reported, before
        // the event is posted.
        if(faces.length == 0){
            DataHandler.isFaceExistNow = false;
        }else {
            DataHandler.isFaceExistNow = true;
        }
        // 摄像头前的人脸数
        postStreamEvent(new StreamEvent(StreamEvent.CODE_FACE, faces.length));
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtil.logMethod(TAG, "uid " + uid);
        // Unlike most callbacks, this posts a fresh event each time, with only the code and uid
        // set.
        postStreamEvent(new StreamEvent(StreamEvent.CODE_ONFIRSTREMOTEVIDEODECODED, uid));
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onFirstRemoteVideoDecoded", hashMap);
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        // Only logs and records analytics; no StreamEvent is posted for the first remote frame.
        LogUtil.logMethod(TAG, "uid " + uid);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onFirstRemoteVideoFrame", hashMap);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The channel is stored before posting, so callbacks that arrive after this one, such as
        // onUserJoined, stamp it on their events.
        this.mChannel = channel;
        if (this.onJoinChannelSuccessEvent == null) {
            this.onJoinChannelSuccessEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_JOINED, uid, channel);
        } else {
            this.onJoinChannelSuccessEvent.setChannel(channel);
            this.onJoinChannelSuccessEvent.setUId(uid);
        }
        postStreamEvent(this.onJoinChannelSuccessEvent);
        LogUtil.logMethod(TAG);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onJoinChannelSuccess", hashMap);
    }

    @Override
    public void onLeaveChannel(int totalDuration) {
        if (this.streamEvent == null) {
            this.streamEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_LEAVELED, -1, this.mChannel);
        } else {
            this.streamEvent.setChannel(this.mChannel);
        }
        // Analytics is recorded before posting; String.valueOf turns a missing channel into the
        // text "null".
        HashMap hashMap = new HashMap();
        hashMap.put("mChannel", String.valueOf(this.mChannel));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onLeaveChannel", hashMap);
        // Duration is set on every call, including the first, because the constructor does not
        // take it.
        this.streamEvent.setTotalDuration(totalDuration);
        postStreamEvent(this.streamEvent);
        // Cleared only after posting, so the leave event still carries the channel that was left
        // while later callbacks see null.
        this.mChannel = null;
        LogUtil.logMethod(TAG);
    }

    /**
     * Network quality reports are ignored here; no event is posted for them.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onReJoinChannelSuccess(String channel, int uid, int elapsed) {
        // A rejoin replaces the stored channel just as a first join does, but it is reported with
        // CODE_SUCCESS_REJOINED.
        this.mChannel = channel;
        if (this.onReJoinChannelSuccessEvent == null) {
            this.onReJoinChannelSuccessEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_REJOINED, uid, channel);
        } else {
            this.onReJoinChannelSuccessEvent.setUId(uid);
            this.onReJoinChannelSuccessEvent.setChannel(channel);
        }
        postStreamEvent(this.onReJoinChannelSuccessEvent);
        LogUtil.logMethod(TAG);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onReJoinChannelSuccess", hashMap);
    }

    @Override
    public void onTokenExpire(String token) {
        // A new event is built per call, with the token carried in msg and no channel.
        postStreamEvent(new StreamEvent(StreamEvent.CODE_SUCCESS_TOKEN_EXPIRE, token));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Uses the same code as the local join event but a separate cached object. Its uid is the
        // remote user, and its channel is whatever was stored at the last join or rejoin.
        if (this.onUserJoinedEvent == null) {
            this.onUserJoinedEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_JOINED, uid, this.mChannel);
        } else {
            this.onUserJoinedEvent.setUId(uid);
            this.onUserJoinedEvent.setChannel(this.mChannel);
        }
        postStreamEvent(this.onUserJoinedEvent);
        LogUtil.logMethod(TAG, " uid " + uid);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onUserJoined", hashMap);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        if (this.onUserMuteAudioEvent == null) {
            this.onUserMuteAudioEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_AUDIO_METU, uid, muted);
        } else {
            this.onUserMuteAudioEvent.setUId(uid);
            this.onUserMuteAudioEvent.setMuted(muted);
        }
        // The channel is stamped after construction because the (code, uid, muted) constructor
        // does not set it.
        this.onUserMuteAudioEvent.setChannel(this.mChannel);
        postStreamEvent(this.onUserMuteAudioEvent);
        LogUtil.logMethod(TAG + " uid " + uid + " muted " + muted);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        hashMap.put("muted", String.valueOf(muted));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onUserMuteAudio", hashMap);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        LogUtil.logMethod(TAG, "uid  " + uid + " muted " + muted);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        hashMap.put("muted", String.valueOf(muted));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onUserMuteVideo", hashMap);
        // Unlike the audio mute event, this one never has its channel set, so its channel stays
        // null. It is also posted after analytics rather than before.
        if (this.onUserMuteVideoEvent == null) {
            this.onUserMuteVideoEvent = new StreamEvent(StreamEvent.CODE_SUCCESS_VIDEO_METU, uid, muted);
        } else {
            this.onUserMuteVideoEvent.setUId(uid);
            this.onUserMuteVideoEvent.setMuted(muted);
        }
        postStreamEvent(this.onUserMuteVideoEvent);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (this.onUserOfflineEvent == null) {
            // reason is the engine's offline reason, passed through unchanged.
            this.onUserOfflineEvent = new StreamEvent(StreamEvent.CODE_USER_OFFLINE, uid, this.mChannel, reason);
        } else {
            this.onUserOfflineEvent.setUId(uid);
            this.onUserOfflineEvent.setChannel(this.mChannel);
            this.onUserOfflineEvent.setReason(reason);
        }
        postStreamEvent(this.onUserOfflineEvent);
        LogUtil.logMethod(TAG, " uid " + uid);
        HashMap hashMap = new HashMap();
        hashMap.put("uid", String.valueOf(uid));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_onUserOffline", hashMap);
    }

    /**
     * Builds a uid-to-volume map from the engine's report; a null array yields an empty map.
     * SparseIntArray.append replaces the value when a key repeats, so the last entry for a uid
     * wins: entries (5,10), (3,20), (5,30) give {3:20, 5:30}.
     */
    public SparseIntArray transform(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfoArr) {
        SparseIntArray sparseIntArray = new SparseIntArray();
        if (audioVolumeInfoArr != null) {
            for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfoArr) {
                sparseIntArray.append(audioVolumeInfo.uid, audioVolumeInfo.volume);
            }
        }
        return sparseIntArray;
    }

    /**
     * Video size changes are ignored; no event is posted.
     */
    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {

    }
}
