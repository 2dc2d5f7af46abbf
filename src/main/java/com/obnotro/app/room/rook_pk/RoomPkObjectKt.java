/*
 * Static helpers for PK room screens: two mode constants, a time-to-text formatter and two view
 * animations. Each helper checks its non-null parameters with Kotlin Intrinsics, which throw at
 * once when given null. The helpers keep no state, so they can be called in any order.
 */
package com.obnotro.app.room.rook_pk;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RoomPkObjectKt {
    public static final int CLASSIC_MODE = 0;
    public static final int EARNING_MODE = 2;

    @NotNull
    public static final String getPkState(int mode, long time) {
        String times = TimeUtils.millim2min(time);
        Intrinsics.checkNotNullExpressionValue(times, "times");
        return times;
    }

    public static final void startLoading(@NotNull Context context, @NotNull View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        // Loads the ludo_match_loading animation and forces a linear interpolator, so the speed
        // stays constant.
        Animation roRotate = AnimationUtils.loadAnimation(context, R.anim.ludo_match_loading);
        roRotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(roRotate);
    }

    public static final void startTranslateShow(@NotNull Context context, @NotNull View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        int mScreenWidth = ScreenUtil.getScreenWidth(context);
        // Slides the view in from one full screen width to the left to its own position over 400
        // ms.
        TranslateAnimation icPKAction = new TranslateAnimation(-mScreenWidth,
                0, 0, 0);
        icPKAction.setDuration(400);
        view.startAnimation(icPKAction);
        // Called after startAnimation so the animation's start time is set to now rather than on
        // the next frame.
        icPKAction.startNow();
    }
}
