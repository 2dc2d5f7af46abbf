/*
 * One process-wide hook for work that should leave the caller's thread: after init, runnables go
 * to the listener; before init, they run at once on the caller's thread.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

/** Hands work that must run off the calling thread to the pool the app gives it. */
public class BehaviorPlug {
    private static final BehaviorPlug INSTANCE = new BehaviorPlug();
    private Listener listener;

    public static BehaviorPlug getInstance() {
        return INSTANCE;
    }

    public void init(Listener listener) {
        this.listener = listener;
    }

    public void runOnThreadPool(Runnable runnable) {
        // The listener decides where and when the runnable runs; nothing here waits for it.
        if (listener != null) listener.onThreadPoolNeed(runnable);
        else runnable.run();
    }

    public interface Listener {
        void onThreadPoolNeed(Runnable runnable);
    }
}
