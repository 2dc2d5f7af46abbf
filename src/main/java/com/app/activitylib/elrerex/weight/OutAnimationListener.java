/*
 * Finishes one elimination spin of LotteryView. When the rotation ends, it reports the player at
 * the landed drawList index through the view's LuckyFinishListener and removes that player. One
 * second later it posts ResetRunnable to rotate the wheel back and relay it. It keeps the index
 * and the end angle from startSpin, and ResetRunnable reads them.
 */
package com.app.activitylib.elrerex.weight;

import android.animation.Animator;

/**
 * 用户出局动画执行完的回调
 */
public class OutAnimationListener implements Animator.AnimatorListener {
    public final LotteryView lotteryView;
    public final int outPosition;
    /**
     * Holds the spin's end angle from startSpin, which ResetRunnable uses as the start of the spin
     * back.
     */
    public final float randomOffset;

    public OutAnimationListener(LotteryView lotteryView, int outPosition, float randomOffset) {
        this.lotteryView = lotteryView;
        this.outPosition = outPosition;
        this.randomOffset = randomOffset;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            if (LotteryView.getLuckyFinishListener(lotteryView)!=null
                    &&LotteryView.getRankOrder(lotteryView) != null
                    && LotteryView.readDrawList(lotteryView) != null
                    && LotteryView.readDrawList(lotteryView).size() > outPosition) {
                LotteryView.getLuckyFinishListener(lotteryView).onPlayerOut(LotteryView.readDrawList(lotteryView).get(outPosition),
                        LotteryView.getCurrentOutPosition(lotteryView)== LotteryView.getRankOrder(lotteryView).size() - 1);
                // Removed only after reporting; the wheel is redrawn without this player once
                // ResetRunnable runs.
                LotteryView.readDrawList(lotteryView).remove(outPosition);
            }
            // Posted even when the report above is skipped.
            lotteryView.postDelayed(new ResetRunnable(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
