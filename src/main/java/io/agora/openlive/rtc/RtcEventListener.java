/*
 * Callbacks a screen implements to follow an RTC session. RtcEventDispatcher passes most of them
 * the engine's arguments unchanged and reports leaving the channel through onCallDone, without the
 * stats.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

public interface RtcEventListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /**
     * RtcEventDispatcher does not call onQualityChanged, onRtcStatsUpdate or onRtcStatsReported.
     * Implementers must still provide all three, since the interface has no default bodies.
     */
    void onQualityChanged(int quality);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onRtcStatsUpdate(IRtcEngineEventHandler.RtcStats stats);

    void onRtcStatsReported(IRtcEngineEventHandler.RtcStats stats);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    void onCallDone();
}
