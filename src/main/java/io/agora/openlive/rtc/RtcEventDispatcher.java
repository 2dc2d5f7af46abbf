/*
 * Registered as the engine's event handler, it relays each callback it overrides to every added
 * listener in the order they were added. The relay runs on the thread that calls the handler.
 * Callbacks not overridden here never reach the listeners. Leaving the channel is the one case
 * that changes shape, since it arrives as onCallDone.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/** The engine's one event handler; passes each callback on to the listeners added. */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    /**
     * Copy-on-write: each add or remove copies the array, while dispatch loops need no lock. A
     * listener added or removed during a dispatch does not change the snapshot that dispatch is
     * walking.
     */
    private final CopyOnWriteArrayList<RtcEventListener> mListeners = new CopyOnWriteArrayList<>();

    public void add(RtcEventListener listener) {
        // addIfAbsent compares with equals, so adding the same listener twice keeps one entry, and
        // each event reaches it once.
        mListeners.addIfAbsent(listener);
    }

    public void remove(RtcEventListener listener) {
        // Removing a listener that is not in the list does nothing.
        mListeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Listeners are called one after another, so if one throws, the later ones miss that
        // event.
        for (RtcEventListener l : mListeners) l.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (RtcEventListener l : mListeners) l.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEventListener l : mListeners) l.onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (RtcEventListener l : mListeners) l.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (RtcEventListener l : mListeners) l.onNetworkQuality(uid, txQuality, rxQuality);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        for (RtcEventListener l : mListeners) l.onAudioVolumeIndication(speakers, totalVolume);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (RtcEventListener l : mListeners) l.onRtcStats(stats);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (RtcEventListener l : mListeners) l.onLocalVideoStats(stats);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (RtcEventListener l : mListeners) l.onRemoteVideoStats(stats);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (RtcEventListener l : mListeners) l.onRemoteAudioStats(stats);
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (RtcEventListener l : mListeners) l.onLastmileProbeResult(result);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        // Forwarded as onCallDone, and the stats given by the engine are dropped.
        for (RtcEventListener l : mListeners) l.onCallDone();
    }
}
