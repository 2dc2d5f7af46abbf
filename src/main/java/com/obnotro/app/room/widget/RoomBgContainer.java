/*
 * Hosts a room's themed background as one full-size child on top of a default background drawable.
 * setThemeUrl picks the child by the URL's ending: animated WebP, SVGA, looping MP4 on a
 * SurfaceView, or otherwise a static image. setThemeRes shows a drawable resource instead. Each
 * theme call first runs clearV, which releases the MP4 path's MediaPlayer and removes the previous
 * child. Detaching from the window does the same, so one theme child and at most one player exist
 * at a time.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;

public class RoomBgContainer extends FrameLayout {


    public static final String TAG = RoomBgContainer.class.getSimpleName();
    private Context mContext;


    private String themeUrl;

    /**
     * Owned by the MP4 path. It is non-null only while an MP4 theme is in place and is released by
     * clearV.
     */
    public MediaPlayer player;

    public RoomBgContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBgContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBgContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Shows whenever no child covers it, for example before any theme is set or after
        // detaching.
        setBackgroundResource(R.drawable.live_room_bg_default);
    }

    /**
     * The player is released and its reference dropped; any child playback view is removed with
     * the other children.
     */
    private void clearV() {
        if (player != null) {
            player.release();
            player = null;
        }
        removeAllViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing here stops playback when the view leaves the window. Re-attaching does not
        // restore the theme, so a new theme call is needed.
        clearV();
    }


    /**
     * An overload taking a resource id, separate from View.setBackground(Drawable); it only
     * forwards to setBackgroundResource.
     */
    public void setBackground(@DrawableRes int resid) {
        setBackgroundResource(resid);
    }

    private void createImage(String uri) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(imageView);
        // The view is added before loading starts, so it takes its full-size slot at once.
        ImageUtils.loadRoomBgImg(imageView, uri);
    }

    private void createWebP(String uri) {
        CamdyImageView camdyImageView = new CamdyImageView(mContext);

        camdyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        camdyImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(camdyImageView);
        WebpUtils.loadWebpWithCache(uri, camdyImageView, Integer.MAX_VALUE);
    }

    private void createSvga(String uri) {
        SVGAImageView svgaImageView = new SVGAImageView(mContext);
        svgaImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(svgaImageView);
        SVGUtils.loadLoacalSvga(mContext, uri, svgaImageView);
    }


    private void createMp4BySurfaceView(String uri) {
        try {
            // The player is created now but set up only in surfaceCreated, because setDisplay
            // needs a live surface holder.
            SurfaceView surfaceView = new SurfaceView(mContext);
            surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(surfaceView);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            player = new MediaPlayer();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        // The surface stays invisible until playback starts in onPrepared, so no
                        // blank frame covers the default background.
                        surfaceView.setAlpha(0);
                        if (player != null) {
                            // reset returns the player to the idle state that setDataSource
                            // requires. This lets a surface that was destroyed, and whose player
                            // was stopped, set up the same source again when recreated.
                            player.reset();
                            player.setDisplay(surfaceHolder);
                            player.setDataSource(mContext, Uri.parse(uri));
                            player.setLooping(true);
                            player.prepareAsync();//开始异步准备工作。在准备工作完成时，监听器应被调用
                            //开始异步准备工作。准备工作完成时会回调 OnPreparedListener监听方法。
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    //开始播放
                                    mediaPlayer.start();
                                    surfaceView.setAlpha(1);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                }

                // This only stops the player. clearV releases it, and a later surfaceCreated
                // restarts it through reset.
                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    //stop
                    if (player != null)
                        player.stop();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a plain ImageView whose background is the resource, replacing any earlier theme and
     * player.
     */
    public void setThemeRes(int res) {
        clearV();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(imageView);

        imageView.setBackgroundResource(res);
    }


    public void setThemeUrl(String themeUrl) {
        // A null URL is ignored, and the current theme and stored URL stay as they are.
        if (themeUrl == null) return;
        this.themeUrl = themeUrl;
        clearV();
        // Matching uses the raw suffix, with no dot and no case folding. "bg.mp4" plays as video,
        // but "bg.MP4" or "bg.mp4?x=1" falls through to createImage.
        if (themeUrl.endsWith("webp")) {
            createWebP(themeUrl);
        } else if (themeUrl.endsWith("svga")) {
            createSvga(themeUrl);
        } else if (themeUrl.endsWith("mp4")) {
            createMp4BySurfaceView(themeUrl);
        } else {
            createImage(themeUrl);
        }


    }
}
