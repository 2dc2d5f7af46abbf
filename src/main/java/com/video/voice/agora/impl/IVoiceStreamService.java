/*
 * Wraps one Agora RtcEngine behind ILiveService for a voice room: init creates the engine, join
 * enters a live-broadcasting channel, and other calls control the client role, muting, audio
 * mixing playback and remote video views. The engine, mHandler, userVoiceState, appliedRole and
 * the listener list are shared by these calls, and destory releases them together. init must run
 * before most calls, because many use mRtcEngine without a null check. While
 * DataHandler.liveActivityIsLive is set, most engine operations return false or do nothing without
 * touching the engine. Many engine results are combined with hasInited and compared with
 * CALL_SUCCESS to give a boolean.
 */
package com.video.voice.agora.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import app.context.AppContextHolder;

import com.video.voice.agora.message.UserVoiceState;
import com.video.voice.agora.service.EventListener;
import com.video.voice.agora.service.ILiveService;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;

import io.agora.rtc.AudioFrame;
import io.agora.rtc.Constants;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.audio.AudioParams;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IVoiceStreamService implements ILiveService{
    private static final String TAG = "AgoraServiceImpl";
    private static final int CALL_SUCCESS = 0;
    /**
     * This same list object is passed to the VoiceEngineEventHandler built in addHandler, and
     * destory clears it.
     */
    private List<EventListener> mEventListeners = new ArrayList<>();
    private Context mContext;
    private RtcEngine mRtcEngine;
    private DefaultEngineEventHandler mHandler;
    private UserVoiceState userVoiceState;
    /**
     * Set true as one of init's last steps and false at the start of destory, so a second init
     * only succeeds after destory.
     */
    private volatile boolean hasInited;
    private static volatile IVoiceStreamService sInstance;
    /**
     * The last role passed to changeRole or set by join, where -1 means none; changeRole skips the
     * engine call when asked for this same value.
     */
    private int appliedRole = -1;

    /**
     * Double-checked locking on ILiveService.class; sInstance is volatile, so other threads never
     * see a half-built instance.
     */
    public static IVoiceStreamService getInstance() {
        if (sInstance == null) {
            synchronized (ILiveService.class) {
                if (sInstance == null) {
                    sInstance = new IVoiceStreamService();
                }
            }
        }
        return sInstance;
    }


    @Override
    public boolean hasInited() {
        return hasInited;
    }

    @Override
    public synchronized boolean init(Context context, String appId) {
        if (hasInited || !checkParam(context, appId)) {
            return false;
        }
        mContext = context;
        mHandler = new DefaultEngineEventHandler();
        addHandler();
        initEngine(appId);
        hasInited = true;
        userVoiceState = new UserVoiceState();
        return true;
    }

    @Override
    public void destory() {
        if (hasInited) {
            hasInited = false;
            mHandler.clearHandler();
            RtcEngine.destroy();
            mEventListeners.clear();
            mHandler = null;
            mContext = null;
            mRtcEngine = null;
            userVoiceState = null;
        }
    }

    @Override
    public boolean join(String token, String roomId, int uid) {
        LogUtil.loge("AgoraEventHandler","join 上 roomId " + roomId + " uid " + uid);
        if (DataHandler.liveActivityIsLive) {
            return false;
        }
        configVideo();
        LogUtil.logMethodLastLvel("IVoiceStreamService token " + token + " roomId  " + roomId + " uid " + uid);
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        ClientRoleOptions options = new ClientRoleOptions();
        options.audienceLatencyLevel = 1;
        // Always joins as getAgoraRole(1), which is engine role 2, with low audience latency;
        // appliedRole is then 1 so a later changeRole(1) is skipped.
        mRtcEngine.setClientRole(getAgoraRole(1), options);
        appliedRole = 1;
        mRtcEngine.setAudioProfile(1, 1);
        // Requests volume reports every 1000 ms with smoothing 3, including local voice activity
        // detection.
        mRtcEngine.enableAudioVolumeIndication(1000, 3, true);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        // hasInited is only checked here, after the earlier engine setup calls have already run.
        boolean success = hasInited && mRtcEngine.joinChannel(token, roomId, "", uid) == CALL_SUCCESS;
        HashMap<String ,String> map = new HashMap<>();
        map.put("roomId",roomId);
        map.put("uid",uid + "");
        PelvobexUserBehaviorManager.getInstance().onKVEvent("room_joinChannel",map);
        LogUtil.loge("AgoraEventHandler","join 下 roomId " + roomId + " uid " + uid + " success " + success);
        muteVideoStream(true);
        return success;
    }


    @Override
    public void registerAudioListener(OnAudioMixingListener onAudioMixingListener) {
        if(mHandler != null){
            mHandler.audioMixingListener = onAudioMixingListener;
        }
    }


    @Override
    public void pausePlay() {
        if(mRtcEngine != null){
            mRtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void adjustPlayVolume(int volume) {
        if(mRtcEngine != null){
            mRtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public void resumePlay() {
        if(mRtcEngine != null){
            mRtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void startPlay(String pathOrUrl) {
        if (DataHandler.liveActivityIsLive) {
            return;
        }
        if(mRtcEngine != null){
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.startAudioMixing(pathOrUrl, false,false,1);
        }
    }


    @Override
    public void stopPlay() {
        if (DataHandler.liveActivityIsLive) {
            return;
        }
        if(mRtcEngine != null){
            mRtcEngine.stopAudioMixing();
        }
    }

    @Override
    public boolean leave() {
        appliedRole = -1;
        LogUtil.logMethodLastLvel("AgoraEventHandler", "IVoiceStreamService  leaveChannel");
        // appliedRole is reset even when the leave call fails or the service is not inited.
        return hasInited && mRtcEngine.leaveChannel() == CALL_SUCCESS;
    }

    @Override
    public boolean mute(boolean mute) {
        if (userVoiceState != null) {
            userVoiceState.setMute(mute);
        }
        LogUtil.logMethodLastLvel("muteLocalAudioStream  " + mute);
        if (DataHandler.liveActivityIsLive) {
            return false;
        } else {
            return hasInited && mRtcEngine.muteLocalAudioStream(mute) == CALL_SUCCESS;
        }
    }

    @Override
    public boolean muteRemoteAudio(int uid, boolean mute) {
        if (DataHandler.liveActivityIsLive) {
            return false;
        } else {
            return hasInited && mRtcEngine.muteRemoteAudioStream(uid, mute) == CALL_SUCCESS;
        }
    }

    @Override
    public boolean muteAllRemoteAudio(boolean mute) {
        if (DataHandler.liveActivityIsLive) {
            return false;
        }
        if (userVoiceState != null) {
            userVoiceState.setMuteAllRemoteAudio(mute);
        }
        LogUtil.loge("AgoraEventHandler", "muteAllRemoteAudio " + mute);
                return hasInited && mRtcEngine.muteAllRemoteAudioStreams(mute) == CALL_SUCCESS;

    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        if(!DataHandler.liveActivityIsLive) {
            mRtcEngine.muteLocalVideoStream(mute);
            LogUtil.logMethodLastLvel("muteLocalVideoStream " + mute);
        }
    }

    @Override
    public void muteRemoteVideoStream(boolean mute) {
        if(!DataHandler.liveActivityIsLive) {
            mRtcEngine.muteAllRemoteVideoStreams(mute);
            LogUtil.logMethodLastLvel("AgoraEventHandler", "muteRemoteVideoStream " + mute);
        }
    }

    @Override
    public void muteVideoStream(boolean mute) {
        LogUtil.logMethodLastLvel("muteVideoStream " + mute);
        muteRemoteVideoStream(mute);
        muteLocalVideoStream(mute);
    }

    @Override
    public boolean adjustRecordingSignalVolume(boolean mute) {
        if (userVoiceState != null) {
            userVoiceState.setAdjustRecordingSignalVolume(mute);
        }
        if (DataHandler.liveActivityIsLive) {
            return false;
        }
        LogUtil.logMethodLastLvel("adjustRecordingSignalVolume  " + mute);
        return hasInited && mRtcEngine.adjustRecordingSignalVolume(mute ? 0 : 100) == CALL_SUCCESS;
    }

    @Override
    public void registeEventListener(EventListener eventlistener) {
        if (!mEventListeners.contains(eventlistener)) {
            mEventListeners.add(eventlistener);
        }
    }

    @Override
    public void unregisteEventListener(EventListener eventlistener) {
        mEventListeners.remove(eventlistener);
    }

    @Override
    public boolean changeRole(final int role) {
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if(topActivity != null && topActivity.getClass().getSimpleName().equals("LiveActivity")){
            return false;
        }
        if(DataHandler.liveActivityIsLive){
            return false;
        }
        if(userVoiceState != null){
            userVoiceState.setRole(role);
        }
        if(appliedRole == role){
            return false;
        }
        appliedRole = role;
        int result;
        if (role != 2) {
            ClientRoleOptions options = new ClientRoleOptions();
            options.audienceLatencyLevel = 1;
            result = mRtcEngine.setClientRole(getAgoraRole(1), options);
        } else {
            result = mRtcEngine.setClientRole(getAgoraRole(role));
        }
        return hasInited && result == CALL_SUCCESS;
    }

    @Override
    public void setRemoteNull(int uid) {
        if (DataHandler.liveActivityIsLive) {
            return;
        }
        mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    @Override
    public void enableVideo(final boolean enable) {
        ThreadUtils.runOnBackThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    mRtcEngine.enableVideo();
                } else {
                    mRtcEngine.disableVideo();
                }
            }
        });
    }

    @Override
    public void enableFaceDetection(boolean enable) {
        mRtcEngine.enableFaceDetection(enable);
    }

    @Override
    public SurfaceView createRemoteVideo(int uid, boolean needChangeMode) {
        SurfaceView surface = RtcEngine.CreateRendererView(AppContextHolder.getContext());
        mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        if (needChangeMode) {
            mRtcEngine.setRemoteRenderMode(uid, VideoCanvas.RENDER_MODE_HIDDEN,
                    Constants.VIDEO_MIRROR_MODE_ENABLED);
        }
        return surface;
    }

    /**
     * @Description 判断是否拥有相应的权限
     * @param context 上下文
     * @return	true 有权限， false 无权限
     */
    public static boolean checkSelfPermission(Context context) {
        // Below Android 6.0, this reports false without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        String permissions = android.Manifest.permission.RECORD_AUDIO;
        return context.checkSelfPermission(permissions) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void addHandler() {
        mHandler.addEventHandler(new VoiceEngineEventHandler(mEventListeners));
    }

    @Override
    public void removeEventHandler() {
        mHandler.clearHandler();
    }

    private boolean checkParam(Context context, String appId) {
        // An empty or null appId throws instead of returning false, while a null context only
        // returns false.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId for agora must not null");
        } else if (context == null) {
            return false;
        }
        return true;
    }



    private void configVideo() {
        // 480x360 at 15 fps, bitrate argument 0, fixed portrait orientation; join applies this
        // before every join.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_480x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    private void initEngine(String appId) {
        // Any failure becomes a RuntimeException carrying the stack trace, so init throws rather
        // than returning false. The SDK log goes to the external cache directory.
        try {
            mRtcEngine = RtcEngine.create(mContext, appId, mHandler.mRtcEventHandler);
            String rawPath = mContext.getExternalCacheDir() + "/agora-chatRoom.log";
            mRtcEngine.setLogFile(rawPath);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    // Maps the app's role to the engine's client role: 2 becomes 1, anything else 2.
    private int getAgoraRole(int clirole) {
        return clirole == 2 ? 1 : 2;
    }

    /**
     * Null before init and after destory.
     */
    public UserVoiceState getUserVoiceState() {
        return userVoiceState;
    }

    @Override
    public void registerAudioRecord() {
        mRtcEngine.registerAudioFrameObserver(new IAudioFrameObserver() {
            @Override
            public boolean onRecordFrame(AudioFrame audioFrame) {
                return false;
            }

            @Override
            public boolean onPlaybackFrame(AudioFrame audioFrame) {
                return false;
            }

            @Override
            public boolean onPlaybackFrameBeforeMixing(AudioFrame audioFrame, int uid) {
                return false;
            }

            @Override
            public boolean onPlaybackFrameBeforeMixingEx(AudioFrame audioFrame, int uid, String channelId) {
                return false;
            }

            @Override
            public boolean onMixedFrame(AudioFrame audioFrame) {
                return false;
            }

            @Override
            public boolean isMultipleChannelFrameWanted() {
                return false;
            }

            @Override
            public int getObservedAudioFramePosition() {
                return 0;
            }

            @Override
            public AudioParams getRecordAudioParams() {
                return null;
            }

            @Override
            public AudioParams getPlaybackAudioParams() {
                return null;
            }

            @Override
            public AudioParams getMixedAudioParams() {
                return null;
            }

        });
    }

    @Override
    public void onAudioRouteChanged(int routing) {
    }



    @Override
    public void unRegisterAudioRecord() {
        mRtcEngine.registerAudioFrameObserver(null);
    }
}
