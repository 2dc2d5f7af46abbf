/*
 * Base activity for real-time video screens. On creation it configures the window and caches the
 * screen metrics and status bar height in public fields for subclasses. Its engine, configuration,
 * statistics and listener-registration helpers all resolve the same registered service from
 * ServiceLocator on every call and delegate to it. Each RtcEventListener callback is an empty
 * default, so subclasses override only the events they handle.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.obnotro.service.agora.IArgoraService;

import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.RtcEventListener;
import io.agora.openlive.stats.StatsManager;
import app.live.chat.utils.ActivityUtils;

import app.service.ServiceLocator;

import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public abstract class AgoreBaseActivity extends AppCompatActivity implements RtcEventListener {
    /**
     * Filled in place by initDisplayMetrics during onCreate; it holds zero values until then.
     */
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    public int statusBarHeight;

    /**
     * Writes into the existing displayMetrics object rather than replacing it, so any reference to
     * the field stays valid.
     */
    private void initDisplayMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void initStatusBarHeight() {
        statusBarHeight = ActivityUtils.getStatusBarHeight(this);
    }

    // Calls onLayoutReady() once, after the first layout pass of the content view
    private void observeGlobalLayout() {
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = content.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
                onLayoutReady();
            }
        });
    }

    /**
     * Empty hook that subclasses may override to run code once layout is ready.
     */
    public void onLayoutReady() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() and clears both Fresco's memory caches and its full image
        // caches when the screen closes.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();
    }


    /**
     * The registered IArgoraService must be an IArgoraServiceImp; any other implementation makes
     * this cast throw ClassCastException. The same rule applies to each helper below.
     */
    public EngineConfig config() {
        return ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).engineConfig();
    }

    /**
     * Registers the listener with the shared service so it receives engine events;
     * removeEventHandler reverses this.
     */
    public void addEventHandler(RtcEventListener handler) {

        ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).registerEventHandler(handler);
    }

    public void removeEventHandler(RtcEventListener handler) {
        ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).removeEventHandler(handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists, and before the metric reads, so they see
        // the configured window.
        ActivityUtils.configureWindow(getWindow());
        initDisplayMetrics();
        initStatusBarHeight();
    }

    public RtcEngine rtcEngine() {

        return ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).rtcEngine();
    }

    public StatsManager statsManager() {
        return ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).statsManager();
    }

    @Override
    public void onQualityChanged(final int quality) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onRtcStatsUpdate(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onRtcStatsReported(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onLastmileProbeResult(final IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }
}
