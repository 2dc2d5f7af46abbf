/*
 * Sits in a video player's controller as an overlay that shows a full-size cover picture until
 * playback starts. The player calls attach to hand over its ControlWrapper, and calls
 * onPlayStateChanged on each change. The view records that state and shows or hides the cover. A
 * tap anywhere toggles play through the wrapper once attach has run; before that, taps do nothing.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnotro.freecall.home.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/** One feed item's player overlay: the cover (iv_thumb) shows until the video plays. */
public class TikTokView extends FrameLayout implements IControlComponent {
    /**
     * Public and updated on every play state change, so isPlay reflects the last state the player
     * reported.
     */
    public int state = VideoView.STATE_IDLE;
    private final ImageView thumb;
    private ControlWrapper wrapper;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        // The id lets code holding this view find the cover with findViewById and load a picture
        // into it.
        thumb.setId(R.id.iv_thumb);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (wrapper != null) wrapper.togglePlay();
        });
    }

    public boolean isPlay() {
        return state == VideoView.STATE_PLAYING;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        wrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        state = playState;
        // Any other state leaves the cover as it was, so pausing after playback keeps it hidden.
        if (playState == VideoView.STATE_IDLE) thumb.setVisibility(VISIBLE);
        else if (playState == VideoView.STATE_PLAYING) thumb.setVisibility(GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
