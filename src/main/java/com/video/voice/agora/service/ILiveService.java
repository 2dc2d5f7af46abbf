/*
 * Declares the live audio and video channel operations. These cover setup with init and an app id,
 * registration of event and audio-mixing listeners, and joining or leaving a channel by cname,
 * stream type and user id. The rest are per-user and local controls for mute, volume, video and
 * mixing playback. hasInited reports whether init has run, and destory tears the service down.
 * Most methods return a boolean result for the caller to check.
 */
package com.video.voice.agora.service;

import android.content.Context;
import android.view.SurfaceView;

import com.video.voice.agora.impl.OnAudioMixingListener;

/**
 * 直播服务
 */
@SuppressWarnings({"ALL", "AlibabaLowerCamelCaseVariableNaming"})
public interface ILiveService {


    /**
     * 初始化
     */
    boolean init(Context context, String appId);

    /**
     * 是否已经初始化
     *
     * @return 结果
     */
    boolean hasInited();

    /**
     * 销毁
     */
    void destory();

    /**
     * 听筒麦克风切换
     */
    void onAudioRouteChanged(int routing);

    /**
     * 注册事件监听
     *
     * @param eventListener 事件监听
     */
    void registeEventListener(EventListener eventListener);

    /**
     * 注销事件监听
     *
     * @param eventListener 事件监听
     */
    void unregisteEventListener(EventListener eventListener);

    /**
     * 监听处理混音事件
     *
     * @param onAudioMixingListener 事件实现类
     */
    void registerAudioListener(OnAudioMixingListener onAudioMixingListener);

    /**
     * 注册声音数据监听
     */
    void registerAudioRecord();

    /**
     * 取消注册声音数据监听
     */
    void unRegisterAudioRecord();

    /**
     *  加入频道
     * @param cname
     * @param streamType
     * @param cUid
     */
     boolean join(String cname, String streamType, int cUid);

    /**
     * 创建远端视频
     *
     * @param uid
     */
    SurfaceView createRemoteVideo(int uid, boolean available);

    /**
     * 静音开关
     */
    boolean mute(boolean muted);

    /**
     * 远端静音开关
     */
    boolean muteRemoteAudio(int UID, boolean muted);

    /**
     * 听筒播放
     */
    boolean adjustRecordingSignalVolume(boolean speaker);

    /**
     *  静音所有
     * @param muted
     * @return
     */
    boolean muteAllRemoteAudio(boolean muted);

    /**
     *  改变角色
     * @param type
     * @return
     */
    boolean changeRole(int type);

    /**
     * 离开房间
     */
    boolean leave();


    /**
     * 开启视频
     */
    void enableVideo(boolean muted);


    // Turns face detection on or off as open says.
    void  enableFaceDetection(boolean open);

    // Sets playback volume to value; the implementation decides the accepted range.
    void  adjustPlayVolume(int value);


    /** 开始混音
     * @param path
     */
    void startPlay(String path);
    /** 暂停混音*/
    void pausePlay();
    /** 恢复混音*/
    void resumePlay();
    /** 停止混音*/
    void stopPlay();

    // addHandler and removeEventHandler form an attach and detach pair for the event handler.
    void        addHandler();
    void        removeEventHandler();
    // Takes a remote user's uid, the same kind of id given to createRemoteVideo.
    void        setRemoteNull(int uid) ;

    // Three video mute switches, one each for the local stream, the remote streams and the video
    // stream as a whole, each toggled by muted.
    void muteLocalVideoStream(boolean muted);
    void muteRemoteVideoStream(boolean muted);
    void muteVideoStream(boolean muted);

}
