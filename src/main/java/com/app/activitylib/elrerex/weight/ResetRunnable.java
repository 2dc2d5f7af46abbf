/*
 * Runs one second after an elimination: it rotates the wheel back from the spin's end angle, then
 * lays out the slices again for the shrunken drawList.
 */
package com.app.activitylib.elrerex.weight;

public class ResetRunnable implements Runnable{
    public final OutAnimationListener listener;

    public ResetRunnable(OutAnimationListener outAnimationListener) {
        this.listener = outAnimationListener;
    }

    @Override
    public void run() {
        LotteryView.spinBack(listener.lotteryView, listener.randomOffset);
        LotteryView.applyDrawList(listener.lotteryView, LotteryView.readDrawList(listener.lotteryView));
    }
}
