package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import app.live.VideoProfiles;
import app.live.chat.rtc.AgoraEventHandler;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcBaseActivity extends AgoreBaseActivity implements AgoraEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addEventHandler(this);
        configureVideo();
    }

    private void configureVideo() {
        getRtcEngine().enableVideo();
        // Please go through Agora documentation to understand more details
        getRtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                )
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();

    }

    public void joinChannel2(String token, String uid) {
        // Profile and role are set before joinChannel so the user joins as a broadcaster with the
        // chosen encoder settings.
        getRtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        getRtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        VideoProfiles.VIDEO_DIMENSIONS[getEngineConfig().getVideoDimensionIndex()],
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        800,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                )
        );
        getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        //收音量
        getRtcEngine().adjustRecordingSignalVolume(100);
        // uid must be a decimal integer string; anything else throws NumberFormatException before
        // joining.
        getRtcEngine().joinChannel(token, getEngineConfig().getChannelName(), "", Integer.parseInt(uid));
        getRtcEngine().muteAllRemoteAudioStreams(false);
        getRtcEngine().muteLocalAudioStream(false);
        getRtcEngine().muteAllRemoteVideoStreams(false);
        getRtcEngine().muteLocalVideoStream(false);
        // Volume indication every 1000 ms, smoothing 3, and reports the local speaker too.
        getRtcEngine().enableAudioVolumeIndication(1000, 3, true);
    }

    public SurfaceView createVideoView(int uid, boolean isLocal) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (isLocal) {
            // Local canvas uses uid 0; remote canvases bind to the given uid.
            getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }

        return surface;
    }

    public void removeVideoView(int uid, boolean isLocal) {
        if (isLocal) {
            getRtcEngine().setupLocalVideo(null);
        } else {
            // Unbinds a remote user by passing a null view with that uid.
            getRtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }
}
