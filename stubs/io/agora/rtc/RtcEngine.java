// Stand-in for the Agora RTC SDK (a native engine and a media server): channels live in this process.
// create() gives the app's one engine (the device); `new RtcEngine(handler)` is another user in this
// process (a peer for tests). Callbacks run on the main looper.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class RtcEngine {
    private static final Object LOCK = new Object();
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static RtcEngine sInstance;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private int profile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioMuted, videoMuted, videoEnabled;
    private VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_640x360;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private int mixingState = Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED;
    private int recordingVolume = 100, indications;

    public RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) handlers.add(handler);
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || TextUtils.isEmpty(appId)) throw new IllegalArgumentException("context and appId are required");
        synchronized (LOCK) {
            if (sInstance == null) sInstance = new RtcEngine(null);
            if (handler != null && !sInstance.handlers.contains(handler)) sInstance.handlers.add(handler);
            return sInstance;
        }
    }

    public static void destroy() {
        synchronized (LOCK) {
            if (sInstance != null) sInstance.leaveChannel();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Handlers run on the main looper here, while the SDK calls them on its own thread rather than
     * the UI thread.
     */
    private void post(Consumer<IRtcEngineEventHandler> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IRtcEngineEventHandler h : handlers) event.accept(h);
        });
    }

    private boolean broadcaster() {
        return profile == Constants.CHANNEL_PROFILE_COMMUNICATION || role == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> list = new ArrayList<>();
        if (channel != null) for (RtcEngine e : CHANNELS.get(channel).values()) if (e != this) list.add(e);
        return list;
    }

    // tells `to` that this broadcaster is in the channel, with its audio/video state
    private void announceTo(RtcEngine to) {
        final int id = uid, w = dimensions.width, h = dimensions.height;
        final boolean muted = audioMuted, video = videoEnabled && !videoMuted;
        to.post(e -> {
            e.onUserJoined(id, 0);
            if (muted) e.onUserMuteAudio(id, true);
            if (video) e.onFirstRemoteVideoDecoded(id, w, h, 0);
        });
    }

    /**
     * token and optionalInfo are ignored in this stub, so any token joins; the SDK checks the
     * token with Agora's servers.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(channelName)) return -Constants.ERR_INVALID_ARGUMENT;
            if (channel != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new HashMap<>());
            int id = optionalUid;
            while (id == 0 || members.containsKey(id) && members.get(id) != this) id = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            channel = channelName;
            uid = id;
            joinedAt = System.currentTimeMillis();
            members.put(id, this);
            final int me = id;
            post(e -> {
                e.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                e.onJoinChannelSuccess(channelName, me, 0);
            });
            for (RtcEngine other : others()) {
                if (other.broadcaster()) other.announceTo(this);
                if (broadcaster()) announceTo(other);
            }
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            if (channel == null) return 0;
            final int me = uid;
            if (broadcaster()) for (RtcEngine other : others()) other.post(e -> e.onUserOffline(me, Constants.USER_OFFLINE_QUIT));
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            members.remove(uid);
            if (members.isEmpty()) CHANNELS.remove(channel);
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            post(e -> {
                e.onLeaveChannel(stats);
                e.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
            });
            channel = null;
            remoteCanvases.clear();
            return 0;
        }
    }

    public int setChannelProfile(int profile) {
        synchronized (LOCK) {
            if (channel != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            this.profile = profile;
            return 0;
        }
    }

    public int setClientRole(int newRole) {
        synchronized (LOCK) {
            if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) return -Constants.ERR_INVALID_ARGUMENT;
            final int old = role;
            boolean was = broadcaster();
            role = newRole;
            if (channel == null || old == newRole) return 0;
            post(e -> e.onClientRoleChanged(old, newRole));
            if (was != broadcaster()) {
                final int me = uid;
                for (RtcEngine other : others()) {
                    if (broadcaster()) announceTo(other);
                    else other.post(e -> e.onUserOffline(me, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                }
            }
            return 0;
        }
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        return setClientRole(role);
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = audioMuted != muted;
            audioMuted = muted;
            final int me = uid;
            if (changed && broadcaster()) for (RtcEngine other : others()) other.post(e -> e.onUserMuteAudio(me, muted));
            return 0;
        }
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = videoMuted != muted;
            videoMuted = muted;
            final int me = uid;
            if (changed && broadcaster()) for (RtcEngine other : others()) other.post(e -> e.onUserMuteVideo(me, muted));
            return 0;
        }
    }

    /**
     * No effect here: remote audio, and the volumes it feeds to indications, go on. The SDK stops
     * receiving it.
     */
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    /**
     * No effect here; the SDK stops receiving all remote video.
     */
    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    /**
     * Only the dimensions are kept. Frame rate, bitrate and orientation have no effect here,
     * unlike in the SDK's encoder.
     */
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null || config.dimensions == null) return -Constants.ERR_INVALID_ARGUMENT;
        dimensions = config.dimensions;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /**
     * Nothing is drawn into the view here, while the SDK renders the remote stream there; only
     * onFirstRemoteVideoFrame is posted, and only when that user sends video.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (LOCK) {
            if (canvas == null) return -Constants.ERR_INVALID_ARGUMENT;
            if (canvas.view == null) {
                remoteCanvases.remove(canvas.uid);
                return 0;
            }
            remoteCanvases.put(canvas.uid, canvas);
            RtcEngine remote = channel == null ? null : CHANNELS.get(channel).get(canvas.uid);
            if (remote != null && remote != this && remote.broadcaster() && remote.videoEnabled && !remote.videoMuted) {
                final int id = canvas.uid, w = remote.dimensions.width, h = remote.dimensions.height;
                post(e -> e.onFirstRemoteVideoFrame(id, w, h, 0));
            }
            return 0;
        }
    }

    /**
     * No camera is opened and nothing is drawn here, unlike the SDK; only one first-frame callback
     * is posted, and only when a local view is set.
     */
    public int startPreview() {
        if (localCanvas != null && localCanvas.view != null) {
            final int w = dimensions.width, h = dimensions.height;
            post(e -> e.onFirstLocalVideoFrame(w, h, 0));
        }
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas != null) canvas.renderMode = renderMode;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            recordingVolume = volume;
        }
        return 0;
    }

    /** The level (0-255) the channel's others hear this user at: the recording volume (0-400) over the full scale; 0 when muted or not sending. */
    private int heardVolume() {
        return broadcaster() && !audioMuted ? recordingVolume * 255 / 400 : 0;
    }

    /** Every interval ms (none when interval <= 0): how loud each other broadcaster of the channel is heard. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // Unlike the SDK, no report covers the local user, and the total is the loudest remote
        // volume rather than the mixed level.
        final int run;
        synchronized (LOCK) {
            run = ++indications;
        }
        if (interval > 0) indicate(run, interval);
        return 0;
    }

    private void indicate(int run, int interval) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
            int total = 0;
            synchronized (LOCK) {
                if (run != indications) return;
                for (RtcEngine other : others()) {
                    if (!other.broadcaster()) continue;
                    IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                    info.uid = other.uid;
                    info.volume = other.heardVolume();
                    total = Math.max(total, info.volume);
                    speakers.add(info);
                }
            }
            IRtcEngineEventHandler.AudioVolumeInfo[] heard = speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]);
            for (IRtcEngineEventHandler h : handlers) h.onAudioVolumeIndication(heard, total);
            indicate(run, interval);
        }, interval);
    }

    /**
     * Only checks the argument; no filter reaches the video, unlike the SDK.
     */
    public int setBeautyEffectOptions(boolean enabled, io.agora.rtc.video.BeautyOptions options) {
        return options == null ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    public int enableFaceDetection(boolean enable) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    /**
     * The observer is never called here; the SDK passes it raw audio frames.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    private void mixingState(int state, int reason) {
        mixingState = state;
        post(e -> e.onAudioMixingStateChanged(state, reason));
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath)) return -Constants.ERR_INVALID_ARGUMENT;
        stopAudioMixing(); // the file that plays stops first, with its own callback
        // Any path with :// counts as readable and no sound plays, while the SDK decodes the file
        // and mixes it in.
        boolean readable = filePath.contains("://") || new File(filePath).canRead();
        if (readable) mixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0);
        else mixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR, Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN);
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY) mixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED, 0);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED) mixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0);
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY || mixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED)
            mixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED, 0);
        return 0;
    }

    /**
     * The range is checked, but the level is not applied here, unlike the SDK.
     */
    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        return 0;
    }
}
