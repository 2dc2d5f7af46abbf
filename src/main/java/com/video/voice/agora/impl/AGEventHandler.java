/*
 * Defines the callbacks that DefaultEngineEventHandler forwards to every registered listener. Most
 * of them mirror the engine's own callback names and arguments, while some engine types are
 * reduced to plain values.
 */
package com.video.voice.agora.impl;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AGEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onReJoinChannelSuccess(String channel, int uid, int elapsed);

    void onError(int err);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * Receives only the total duration taken from the engine's leave statistics, not the full
     * stats object.
     */
    void onLeaveChannel(int duration);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onVideoSizeChanged(int uid, int width, int height, int rotation);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void onConnectionStateChanged(int state, int reason);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /**
     * Receives null when the engine requests a token, and otherwise the token that is about to
     * expire.
     */
    void onTokenExpire(String token);

    void onClientRoleChanged(int oldRole, int newRole);

    void onFacePositionChanged(int imageWidth, int imageHeight, IRtcEngineEventHandler.AgoraFacePositionInfo[] facePositionInfo);

    void onUserMuteAudio(int uid, boolean muted);

    void onConnectionLost();
}
