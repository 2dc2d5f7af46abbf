// Stand-in for the Agora RTC SDK: engine callbacks (empty defaults) and the data types they carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class AgoraFacePositionInfo {
        public int x, y, width, height, distance;
    }

    /**
     * Holds only some of the SDK's RtcStats fields; the SDK's class also counts bytes, users and
     * memory use.
     */
    public static class RtcStats {
        public int totalDuration;
        public int lastmileDelay;
        public int rxPacketLossRate, txPacketLossRate;
        public int rxAudioKBitRate, txAudioKBitRate;
        public int rxVideoKBitRate, txVideoKBitRate;
        public double cpuAppUsage;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid, width, height, rendererOutputFrameRate, delay;
    }

    public static class RemoteAudioStats {
        public int uid, networkTransportDelay, jitterBufferDelay, quality, audioLossRate;
    }

    public static class LastmileProbeResult {
        public int state, rtt;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onClientRoleChanged(int oldRole, int newRole) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onAudioMixingStateChanged(int state, int reasonCode) {}
    public void onAudioRouteChanged(int routing) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onConnectionLost() {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onRequestToken() {}
    public void onTokenPrivilegeWillExpire(String token) {}
    public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {}
    public void onError(int err) {}
    public void onWarning(int warn) {}
    public void onRtcStats(RtcStats stats) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onLastmileProbeResult(LastmileProbeResult result) {}
}
