/*
 * Base for the live-video activities: onCreate sets up the window through ScreenUtils, then caches
 * the display metrics and status bar height in protected fields for subclasses. Every
 * RtcEventHandler callback is a no-op here, so subclasses override only what they need. The
 * engine, its config, the stats manager and handler registration all come from the IArgoraService
 * found through ServiceLocator, cast to IArgoraServiceImp. A different registered implementation
 * makes each of these calls fail with ClassCastException.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.service.agora.IArgoraService;
import app.service.ServiceLocator;

import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.RtcEventHandler;
import io.agora.openlive.stats.StatsManager;
import app.fileutil.ScreenUtils;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public abstract class BaseActivity extends AppCompatActivity implements RtcEventHandler {
    /**
     * Filled in onCreate; zero before that.
     */
    protected int statusBarHeight;
    /**
     * Filled in place by loadDisplayMetrics during onCreate, so its values are zero until then.
     */
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setupWindow(getWindow());

        loadDisplayMetrics();
        loadStatusBarHeight();
    }

    /**
     * The listener removes itself on its first callback, so onGlobalLayoutReady runs once per
     * registration rather than on every later layout pass.
     */
    private void listenGlobalLayout() {
        final View contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutReady();
            }
        });
    }

    /**
     * Hook for subclasses, run after the first global layout; the default does nothing.
     */
    protected void onGlobalLayoutReady() {

    }

    private void loadDisplayMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void loadStatusBarHeight() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    }


    /**
     * Empty default, like the other event callbacks below, so subclasses override only the events
     * they handle.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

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
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }


    /**
     * Each call looks the service up again; nothing is cached in the activity.
     */
    protected RtcEngine rtcEngine() {
        return ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).rtcEngine();
    }

    protected EngineConfig engineConfig() {
        return ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).engineConfig();
    }

    protected StatsManager statsManager() {
        return ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).statsManager();
    }

    /**
     * Pair this with removeEventHandler on the same handler so the service stops calling it.
     */
    protected void registerEventHandler(RtcEventHandler eventHandler) {
        ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).registerEventHandler(eventHandler);
    }

    /**
     * Counterpart of registerEventHandler; pass the same handler instance that was registered.
     */
    protected void removeEventHandler(RtcEventHandler eventHandler) {
        ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).removeEventHandler(eventHandler);
    }

}
