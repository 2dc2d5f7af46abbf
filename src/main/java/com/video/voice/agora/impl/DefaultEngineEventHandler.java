/*
 * Turns Agora engine callbacks into a broadcast to a set of registered AGEventHandler listeners,
 * which callers may add or remove at any time. The engine is given the mRtcEventHandler instance,
 * and most of its overrides pass their arguments on to every registered handler, while a few
 * events are dropped. Audio-mixing changes go instead to the single audioMixingListener field. The
 * anonymous handler keeps the channel name from the last join so that leaving can report a
 * room-stay event with the room id and duration.
 */
package com.video.voice.agora.impl;

import android.text.TextUtils;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultEngineEventHandler {
    /**
     * Used as a concurrent set: the Integer value is only a placeholder, so adding the same
     * handler twice keeps one entry, and a null handler throws NullPointerException from the map.
     * Iteration over keySet is weakly consistent, so handlers can add or remove themselves during
     * a dispatch without a ConcurrentModificationException, and the order of delivery is
     * unspecified.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();
    /**
     * Single optional listener for audio-mixing state; it may be left null and is read again on
     * each mixing callback.
     */
    public OnAudioMixingListener audioMixingListener;

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        // Removing a handler that was never added has no effect.
        mEventHandlerList.remove(handler);
    }

    public void clearHandler() {
        // Drops all listeners at once; audioMixingListener is not touched.
        mEventHandlerList.clear();
    }

    public static final String TAG = "DefaultEngineEventHandler";

    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Set only by onJoinChannelSuccess and never cleared, so a later leave reports the channel
        // of the most recent successful join.
        private String chanel;

        @Override
        public void onAudioMixingStateChanged(int state, int reasonCode) {
            super.onAudioMixingStateChanged(state, reasonCode);
            // 713: mixing stopped, 710: mixing playing
            boolean isStopped = state == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED;
            // Any state other than these two leaves both flags false, so the listener also gets
            // the raw state and reason code to tell such states apart.
            boolean isPlaying = state == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY;
            if (audioMixingListener != null) {
                audioMixingListener.onAudioMixingChanged(isStopped, isPlaying, state, reasonCode);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Same fan-out pattern as the rest of this handler: each callback loops over the
            // current key set and passes its arguments on unchanged.
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onConnectionLost();
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onConnectionStateChanged(state, reason);
            }
        }

        @Override
        public void onError(int err) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onError(err);
            }
        }

        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] facePositionInfo) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onFacePositionChanged(imageWidth, imageHeight, facePositionInfo);
            }
        }

        // Local first-frame events are received here but not passed to any handler.
        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            this.chanel = channel;
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            super.onLeaveChannel(stats);
            HashMap<String, String> map = new HashMap<>();
            // The stay event is sent only when the channel name contains an underscore. The room
            // id is the text before the first underscore, so a channel of 42_7 reports Room_id 42
            // along with the total duration from the stats.
            if (!TextUtils.isEmpty(chanel)&&chanel.contains("_")) {
                map.put("Room_id", chanel.split("_")[0]);
                map.put("duration", String.valueOf(stats.totalDuration));
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(),"waka_stay_room_duration",  map);
            }
            // Handlers are notified only after the analytics event has been sent.
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onLeaveChannel(stats.totalDuration);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // The engine's onRejoinChannelSuccess goes to the handler method spelled
                // onReJoinChannelSuccess, which is separate from the join callback and does not
                // update the stored channel.
                handler.onReJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // No token is available here, so handlers see null. onTokenPrivilegeWillExpire
                // below uses the same handler method with the expiring token, so a handler must
                // check for null to tell the two cases apart.
                handler.onTokenExpire(null);
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onTokenExpire(token);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onVideoSizeChanged(uid, width, height, rotation);
            }
        }

        // Engine warnings are ignored and not forwarded.
        @Override
        public void onWarning(int warn) {
        }
    };

}
