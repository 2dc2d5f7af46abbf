/*
 * Plays a URL through ExoPlayer. init builds a SimpleExoPlayer, getRenderView lazily makes a
 * PlayerView without controls, and prepare binds that view to the player, routes URLs that are not
 * DASH, HLS or SmoothStreaming through a local HttpProxyCacheServer so they are cached on disk,
 * and starts playback. Player and video events are forwarded to the registered
 * PlayerStateListener, and each new timeline goes to the ExoMediaSourceDescriptor that prepare
 * creates. The order init, then getRenderView, then prepare is needed, because prepare uses both
 * the view and the player directly.
 */
package com.ixdenex.live.player.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.danikula.videocache.HttpProxyCacheServer;
import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;
import lib.video.player.core.base.ResourceDescriptor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.obnotro.freecall.common.util.Logger;

import java.io.File;

public class ExoVideoPlayer implements VideoPlayer {

    private static final String TAG = ExoVideoPlayer.class.getName();

    /**
     * Defaults to false, so a player built through init(Context) starts muted unless an earlier
     * init(Context, true) set it.
     */
    private boolean needVoice;

    private HttpProxyCacheServer proxyCacheServer;
    /**
     * Position as a whole percent of the duration; updateVideoProgress writes it and seekVideo
     * reads it.
     */
    private long videoProgress;

    public String MEDIA_URI = "http://wxsnsdy.tc.qq.com/105/20210/snsdyvideodownload?filekey=30280201010421301f0201690402534804102ca905ce620b1241b726bc41dcff44e00204012882540400&bizid=1023&hy=SH&fileparam=302c020101042530230204136ffd93020457e3c4ff02024ef202031e8d7f02030f42400204045a320a0201000400";
    public SimpleExoPlayer player;
    public PlayerView mRenderView;
    public Context mContext;
    public ExoMediaSourceDescriptor mediaSourceDescriptor;
    /**
     * Only this value picks the resize mode in onVideoSizeChanged: 1 fixes the width, 2 fixes the
     * height, and any other value zooms to fill.
     */
    public int mMaxType = 0;
    public int mStartPosition = 0;
    public long mPlaybackProgressPosition = 0L;
    /**
     * Set by release; hasRealease also reports true while no player exists, even before init.
     */
    private boolean isRelease = false;
    public String url;


    /**
     * Null until registeStateListener runs and again after release, so every callback checks it
     * before use.
     */
    public PlayerStateListener playerStateListener;

    public ExoVideoPlayer(int maxType){
        this.mMaxType = maxType;
    }

    /**
     * Attached to the view in attachToPlayer; its preparePlayback only logs and does not prepare
     * the player again.
     */
    private PlaybackPreparer playbackPreparer = new PlaybackPreparer() {
        @Override
        public void preparePlayback() {
            Logger.d(TAG, "preparePlayback");
        }
    };


    /**
     * Added to each new player in createPlayer. It turns loading, state, error and timeline events
     * into listener or descriptor calls, and the other events are only logged.
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // Lets the descriptor's totalTime sum the period durations; prepare sets the
            // descriptor before it hands the source to the player.
            mediaSourceDescriptor.setTimeline(timeline);
            Logger.d(TAG, "onTimelineChanged:"+reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.d(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (playerStateListener != null){
                // True maps to onLoadding and false to onLoaded, so the listener sees each loading
                // span open and close.
                if (isLoading){
                    playerStateListener.onLoadding();
                }else{
                    playerStateListener.onLoaded();
                }
            }
            Logger.d(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playerStateListener != null){
                // Only READY and ENDED are forwarded; IDLE and BUFFERING reach the log alone.
                switch (playbackState){
                    case Player.STATE_READY:
                        playerStateListener.onReady();
                        break;
                    case Player.STATE_ENDED:
                        playerStateListener.onFinish();
                        break;
                }
            }
            Logger.d(TAG, "onPlayerStateChanged"+ playWhenReady + " playbackState: "+playbackState);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Logger.d(TAG, "onPositionDiscontinuity");
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Logger.d(TAG, "onRepeatModeChanged");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Logger.d(TAG, "onPlaybackParametersChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Logger.d(TAG, "onShuffleModeEnabledChanged");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (playerStateListener != null){
                // Forwards the exception's type code and message, not the exception object.
                playerStateListener.onError(error.type, error.getMessage());
            }
            Logger.d(TAG, "onPlayerError: "+ error.type);
        }

        @Override
        public void onSeekProcessed() {
            Logger.d(TAG, "onSeekProcessed");
        }
    };

    /**
     * Added in createPlayer alongside eventListener; it reports the first drawn frame and sets the
     * resize mode whenever the video size changes.
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {
            Logger.d(TAG, "onRenderedFirstFrame");
            if (playerStateListener != null){
                // The listener hears onReady when the player can play, and onStart only once a
                // frame has actually been rendered.
                playerStateListener.onStart();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            float screenWidthHeightRatio = getScreenWidthHeightRatio();
            // The size can change before getRenderView has made a view or after release cleared
            // it; in that case no resize mode is set.
            if (mRenderView == null){
                return;
            }
            switch (mMaxType){
                case 1:
                    mRenderView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    break;
                case 2:
                    mRenderView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    break;
                default:
                    mRenderView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    break;
            }
        }


        // Width over height of the default display in pixels; for example, 1080 / 1920 = 0.5625.
        // Returns 1 when no context is held.
        private float getScreenWidthHeightRatio(){
            if (mContext == null){
                return 1;
            }
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            defaultDisplay.getMetrics(dm);
            return (float) (dm.widthPixels * 1.0 / dm.heightPixels);
        }
    };

    @Override
    public void init(Context context) {
        this.mContext = context;
        createPlayer();
    }

    @Override
    public void init(Context context, boolean needVoice) {
        this.needVoice = needVoice;
        this.mContext = context;
        createPlayer();
    }

    /**
     * Creates the view on the first call only and returns that same view afterwards, so a context
     * passed later is not used.
     */
    @Override
    public View getRenderView(Context context) {
        if (mRenderView == null) {
            mRenderView = new PlayerView(context);
            mRenderView.setUseController(false);
            test();
        }
        return mRenderView;
    }

    /**
     * The proxy's cache folder, named video-cache inside the app's external cache directory.
     */
    public File getVideoCacheDir(Context context) {

        return new File(context.getExternalCacheDir(), "video-cache");

    }



    private void test(){
        boolean controllerVisible = mRenderView.getUseController();
    }

    @Override
    public ResourceDescriptor getResourceDescripor() {
        return mediaSourceDescriptor;
    }

    /**
     * Duration in ms from the player, or 1 when there is no player; while the duration is still
     * unknown, ExoPlayer reports C.TIME_UNSET.
     */
    @Override
    public long getTime() {
        return  player != null ? player.getDuration() : 1;
    }

    @Override
    public long getCurrentPosition() {
        if(this.player == null) {
            return 0;
        }

        return this.player.getCurrentPosition();
    }

    @Override
    public boolean hasRealease() {
        return player == null ? true :isRelease;
    }

    /**
     * Needs mContext to be set first. It builds a new player with adaptive track selection and
     * default buffering, applies needVoice, and attaches both listeners.
     */
    private void createPlayer() {
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, factory);
        player = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        if (!needVoice){
            player.setVolume(0);
        }
        player.addListener(eventListener);
        player.addVideoListener(videoListener);
    }



    /**
     * Needs getRenderView to have run, since mRenderView is used without a check; after this,
     * frames from the current player render into the view.
     */
    private void attachToPlayer() {
        mRenderView.setPlayer(player);
        mRenderView.requestFocus();
        mRenderView.setPlaybackPreparer(playbackPreparer);
    }

    /**
     * Swaps the URL for the local proxy's URL, so reads go through the disk cache. Returns null
     * when no context is held, and prepare then stops before playing.
     */
    private MediaSource buildMediaSource(String uri) {
        if (mContext == null){
            return null;
        }
        String proxyUrl = newProxy().getProxyUrl(uri);
        Logger.d(TAG, "Use proxy url " + proxyUrl + " instead of original url " + uri);
        return newVideoSource(proxyUrl);
    }



    /**
     * Creates one proxy on first use and reuses it until release shuts it down; the cache is
     * capped at 1024 * 1024 * 1024 bytes, which is 1 GiB.
     */
    private HttpProxyCacheServer newProxy() {
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer.Builder(mContext)
                    .cacheDirectory(getVideoCacheDir(mContext))
                    .maxCacheSize(1024 * 1024 * 1024).build();
        }
        return proxyCacheServer;
    }

    /**
     * A progressive single-file source, read through a data-source factory whose user agent is
     * built from the app's package name.
     */
    private MediaSource newVideoSource(String videoPath) {

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext,
                        mContext.getPackageName()));

        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
    }

    @Override
    public void registeStateListener(PlayerStateListener stateListener) {
        this.playerStateListener = stateListener;
    }

    /**
     * A null url changes nothing. Otherwise the content type is inferred from the URL's path, and
     * only TYPE_OTHER gets a source, after the url is stored, the view is bound and a fresh
     * descriptor is made.
     */
    @Override
    public void prepare(final String url) {
        if (url == null){
            return;
        }
        this.url = url;
        attachToPlayer();
        mediaSourceDescriptor = new ExoMediaSourceDescriptor(url);
        int type = Util.inferContentType(Uri.parse(url), null);
        if (type == C.TYPE_OTHER){
            MediaSource source = buildMediaSource(url);
            if (source == null){
                return;
            }
            // Both reset flags are true, so any earlier position and state are discarded before
            // the new source plays.
            player.prepare(source, true, true);
            player.setPlayWhenReady(true);

        }
    }







    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Only clears playWhenReady, so the player keeps its buffer and position and resume continues
     * from the same place.
     */
    @Override
    public void pause() {
        if (player != null){
            player.setPlayWhenReady(false);
            int playbackState = player.getPlaybackState();
        }
    }

    @Override
    public void resume() {

        if(player != null) {
            player.setPlayWhenReady(true);
            int playbackState = player.getPlaybackState();

        }
    }

    @Override
    public void stop() {
        if (player != null){
            player.stop();
        }
    }

    /**
     * Position in ms; this needs a live player, so call it between init and release.
     */
    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * Frees the player and stops the proxy before dropping the references. Afterwards hasRealease
     * reports true, and init must run again before prepare.
     */
    @Override
    public void release() {
        if (player != null){
            player.release();
            player = null;
        }
        isRelease = true;
        if (proxyCacheServer != null){
            proxyCacheServer.shutdown();
            proxyCacheServer = null;
        }
        // The updater is not stopped here.
        mRenderView = null;
        mContext = null;
        playerStateListener = null;
        mediaSourceDescriptor = null;

    }

    /**
     * Marks the start position as -1 and the progress as C.TIME_UNSET, then stops the player,
     * which must exist.
     */
    private void clearPlaybackProgress(){
        mStartPosition = -1;
        mPlaybackProgressPosition = C.TIME_UNSET;
        player.stop();
    }

    /**
     * Re-reads the playback progress every 500 ms while started.
     */
    public final class VideoProgressUpdater extends Handler {

        /**
         * The inherited no-argument Handler constructor binds to the Looper of the thread that
         * builds the object.
         */
        private VideoProgressUpdater() {
        }

        /**
         * Sends the first message at once and each handled message schedules the next, so calling
         * start twice runs two interleaved chains.
         */
        public void start() {
            sendEmptyMessage(0);
        }

        /**
         * Removes every pending message with what 0, which ends all running chains at once.
         */
        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            updateVideoProgress();
            sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Built together with the player object, so an ExoVideoPlayer must be constructed on a thread
     * that has a Looper.
     */
    private final VideoProgressUpdater updater = new VideoProgressUpdater();

    /**
     * Multiplies before dividing to keep whole percents: 30,500 ms of 120,000 ms gives 100 * 30500
     * / 120000 = 25. A duration of 0 throws ArithmeticException.
     */
    private void updateVideoProgress() {
        videoProgress = 100 * player.getCurrentPosition() / player.getDuration();
        seekVideo();
    }

    /**
     * Turns the percent back into ms: 120000 * 25 / 100 = 30,000, so the target can land up to 1%
     * of the duration before the position it came from.
     */
    public void seekVideo() {
        long destPosition = player.getDuration() * videoProgress / 100;
        player.seekTo(destPosition);
    }

    /**
     * Changes only the live player's volume (1 is full gain and 0 mutes), not the needVoice field
     * that createPlayer reads; the player must exist.
     */
    @Override
    public void setNeedVoice(boolean needVoice) {
        if (needVoice){
            player.setVolume(1);
        }else{
            player.setVolume(0);
        }
    }
}
