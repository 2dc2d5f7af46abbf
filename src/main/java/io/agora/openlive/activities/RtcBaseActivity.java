package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import io.agora.openlive.rtc.RtcEventListener;
import live.call.app.LiveConstants;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Activity base that drives the RTC engine directly. In onCreate it registers itself for engine
 * events and enables video with a default encoder setup. joinChannel then replaces that setup with
 * the configured dimensions, sets the broadcaster role and joins. prepareRtcVideo and
 * removeRtcVideo bind and unbind render surfaces for the local user or a remote uid.
 */
public abstract class RtcBaseActivity extends AgoreBaseActivity implements RtcEventListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate must run first, because it sets up the window before the engine is
        // touched here.
        super.onCreate(savedInstanceState);

        // Registers this activity with the shared service, so the RtcEventListener callbacks
        // arrive here.
        addEventHandler(this);
        configureVideo();
    }

    /**
     * Sets a starting 640x360, 15 fps, fixed-portrait encoder setup; joinChannel overrides it
     * before joining.
     */
    private void configureVideo() {
        rtcEngine().enableVideo();
        // Please go through Agora documentation to understand more details
        rtcEngine().setVideoEncoderConfiguration(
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
        // Clears the Fresco caches again when the activity is destroyed, matching the clearing
        // done in finish().
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();

    }

    /**
     * uid must be a decimal integer string, or Integer.parseInt throws NumberFormatException
     * before the join call. The encoder dimensions come from LiveConstants.VIDEO_DIMENSIONS at the
     * configured index, so that index must be within the array.
     */
    public void joinChannel(String token, String uid) {
        rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        LiveConstants.VIDEO_DIMENSIONS[config().getVideoDimenIndex()],
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        800,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                )
        );
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        //收音量
        rtcEngine().adjustRecordingSignalVolume(100);
        // Profile, encoder setup, role and recording volume are all set before this call, so the
        // join uses them; the mute calls below then turn on every local and remote audio and video
        // stream.
        rtcEngine().joinChannel(token, config().getChannelName(), "", Integer.parseInt(uid));
        rtcEngine().muteAllRemoteAudioStreams(false);
        rtcEngine().muteLocalAudioStream(false);
        rtcEngine().muteAllRemoteVideoStreams(false);
        rtcEngine().muteLocalVideoStream(false);
        // Asks the engine for audio volume reports every 1000 ms.
        rtcEngine().enableAudioVolumeIndication(1000, 3, true);
    }

    /**
     * Creates a fresh renderer view for each call. For the local user the canvas uses uid 0, and
     * the uid argument is ignored; a remote canvas binds the view to the given uid.
     */
    public SurfaceView prepareRtcVideo(int uid, boolean isLocal) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (isLocal) {
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }

        return surface;
    }

    /**
     * Local unbinding passes a null canvas. Remote unbinding keeps the uid but passes a null view.
     */
    public void removeRtcVideo(int uid, boolean isLocal) {
        if (isLocal) {
            rtcEngine().setupLocalVideo(null);
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }
}
