/*
 * Full-screen live-room screen that reads peer and user details from intent extras and hands them
 * to a LiveRoomHelper. It then starts a local camera preview through the RTC engine taken from the
 * base class. onCreate runs in a fixed order: window flags, layout, extras, helper, preview, then
 * EventBus registration. A failed preview finishes the activity, and a PayEvent closes it. Back
 * presses are ignored, and onDestroy clears pending handler work, releases the helper and
 * unregisters from EventBus.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.DeviceHelper;
import com.obnotro.service.pay.PayEvent;

import io.agora.openlive.R;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveBActivity extends RtcBaseActivity {

    private static final String TAG = "LiveBActivity";


    /**
     * Created during construction on the main thread, so it posts to the main looper; onDestroy
     * drops anything still queued.
     */
    private Handler mHandler = new Handler();
    public LiveRoomHelper liveRoomHelper;
    public String otherVsId;
    public String secondarySource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("LiveActivity", "LiveActivity onCreate");

        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(R.layout.activity_live_room_b);


        // Extra keys are read exactly as spelled here and must match those used by whoever starts
        // this activity.
        otherVsId = getIntent().getStringExtra("ohterVsId");
        String from = getIntent().getStringExtra("from");
        secondarySource  = getIntent().getStringExtra("from2");
        String vedioUrl = getIntent().getStringExtra("vedioUrl");
        String privateImageUrl = getIntent().getStringExtra("privateImageUrl");
        // Defaults to false when the extra is absent.
        boolean rejectNotify = getIntent().getBooleanExtra("rejectNotify", false);
        String msgId = getIntent().getStringExtra("msgId");
        String age = getIntent().getStringExtra("age");
        String headImg = getIntent().getStringExtra("headImg");
        String nickname = getIntent().getStringExtra("nickname");

        // liveRoomHelper must exist before startPreviewSafely, because startPreview hands it the
        // local surface.
        liveRoomHelper = new LiveRoomHelper(this, otherVsId, from, rejectNotify, secondarySource);
        liveRoomHelper.bindUserInfo(vedioUrl, privateImageUrl, age, headImg, nickname);
        startPreviewSafely();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setupWindowFlags() {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        DeviceHelper.lightScreen(this);
        DeviceHelper.unlock(this);

        // Together these keep the screen on, turn it on, and show the window over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager
                .LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Any exception from startPreview, including one from an engine call, ends in finish(); the
     * return skips finish when the preview starts.
     */
    public void startPreviewSafely() {
        try {
            startPreview();
            return;
        } catch (Exception e) {
            /***预览开启失败时直接关闭界面**/

        }
        finish();
    }

    public void startPreview() {
        // Broadcaster role so the local video is published, not only received.
        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        rtcEngine().setLocalVideoMirrorMode(0);
        // The renderer view is created with the framework context rather than this activity.
        SurfaceView surface = RtcEngine.CreateRendererView(com.dynamicload.framework.base.FrameworkContext.getContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        // Draws the preview surface above the window's other content.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        rtcEngine().enableVideo();
        rtcEngine().startPreview();
        // Needs liveRoomHelper set already, or this throws and startPreviewSafely finishes the
        // activity.
        liveRoomHelper.setLocalView(surface);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message.
        mHandler.removeCallbacksAndMessages(null);
        liveRoomHelper.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whichever thread posts the
     * PayEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayEvent event){
        finish();
    }

    /**
     * Left empty so the back key does not leave the room.
     */
    @Override
    public void onBackPressed() {

    }

}
