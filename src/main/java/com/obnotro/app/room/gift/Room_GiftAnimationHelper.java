/*
 * Shows one gift effect at a time as a full-size image laid over a given container, then takes it
 * away after a delay. play first clears any earlier effect through destory, then adds a new
 * ImageView, loads the gift's art into it with Glide and schedules destory on a main-thread
 * handler. destory cancels that timer and removes the view, so it may be called at any time and
 * more than once.
 */
package com.obnotro.app.room.gift;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import app.gift.effect.model.GiftEffectModel;

/**
 * Plays a gift's effect over the room: its image shown in the container for the effect's
 * duration (3 s when none is given), then removed.
 */
public class Room_GiftAnimationHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup container;
    private ImageView effectView;

    public void play(FragmentActivity activity, ViewGroup container, View targetView, GiftEffectModel model) {
        if (activity == null || activity.isFinishing() || container == null || model == null) {
            return;
        }
        // Clearing first means a new gift replaces the one on screen instead of stacking on it,
        // and the old timer can no longer remove the new view.
        destory();
        this.container = container;
        effectView = new ImageView(activity);
        effectView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(effectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The effect art wins whenever it is non-empty; otherwise the plain goods image is shown.
        String url = !TextUtils.isEmpty(model.goodsSpeUrl) ? model.goodsSpeUrl : model.goodsImgUrl;
        Glide.with(activity).load(url).into(effectView);
        // postDelayed takes milliseconds, so a zero or negative effectDuration falls back to 3000
        // ms.
        handler.postDelayed(this::destory, model.effectDuration > 0 ? model.effectDuration : 3000);
    }

    public void destory() {
        // A null token removes every pending callback on this handler, which is the scheduled
        // destory from play.
        handler.removeCallbacksAndMessages(null);
        if (container != null && effectView != null) {
            container.removeView(effectView);
        }
        effectView = null;
        container = null;
    }
}
