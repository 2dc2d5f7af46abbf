/*
 * One main-thread Handler and one cached thread pool are shared by all callers.
 */
package com.obnotro.freecall.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACK = Executors.newCachedThreadPool();

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        // Running inline keeps order with the caller's own code instead of waiting for the next
        // pass of the loop.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posted, even when called on the main thread.
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnBackThread(Runnable runnable) {
        // The cached pool creates threads as needed and reuses idle ones.
        BACK.execute(runnable);
    }
}
