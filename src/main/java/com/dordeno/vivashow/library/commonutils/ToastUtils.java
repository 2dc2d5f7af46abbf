/*
 * Shows toasts from any thread. Every public method ends in the three-argument show, which drops a
 * null context or message, switches to the application context when there is one, and either shows
 * the toast at once on the main thread or posts it to a main-looper Handler. The resource forms
 * resolve the string first through res. The many one-line aliases differ only in name, and the
 * one-argument ones use AppContextHolder's context with LENGTH_SHORT.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.context.AppContextHolder;

/** Short toasts from any thread; the one-argument forms use the application context. */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted toasts always run on the main thread whatever thread
     * called.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final CharSequence msg, final int duration) {
        if (context == null || msg == null) return;
        // The application context keeps a posted toast from holding on to the caller's activity;
        // the fallback covers a context that gives null there.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Comparing loopers tells whether the caller is on the main thread; off it, the toast is
        // only posted, so it may not be visible yet when show returns.
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(app, msg, duration).show();
        else MAIN.post(() -> Toast.makeText(app, msg, duration).show());
    }

    private static void res(Context context, int resId, int duration) {
        // Returns quietly on a null context; getString throws if resId names no string resource.
        if (context != null) show(context, context.getString(resId), duration);
    }

    /**
     * If AppContextHolder gives null, show returns without a toast.
     */
    public static void show(CharSequence msg) { show(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT); }

    public static void show(int resId) { res(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT); }

    /**
     * From here on, every method only forwards to show or res, so behaviour changes belong in
     * those two.
     */
    public static void showToast(CharSequence msg) { show(msg); }

    public static void showToast(int resId) { show(resId); }

    public static void showToast(Context context, CharSequence msg, int duration) { show(context, msg, duration); }

    public static void showMessage(CharSequence msg) { show(msg); }

    public static void showMessage(Context context, CharSequence msg, int duration) { show(context, msg, duration); }

    public static void showTextToast(CharSequence msg) { show(msg); }

    public static void showTextToast(Context context, CharSequence msg, int duration) { show(context, msg, duration); }

    public static void showShort(CharSequence msg) { show(msg); }

    public static void showText(CharSequence msg) { show(msg); }

    public static void showToastText(CharSequence msg) { show(msg); }

    public static void showToastMessage(CharSequence msg) { show(msg); }

    public static void showError(int resId) { show(resId); }

    public static void showRes(int resId) { show(resId); }

    public static void showResource(int resId) { show(resId); }

    public static void showTextRes(int resId) { show(resId); }

    public static void showMessageRes(int resId) { show(resId); }

    public static void showMessageRes(Context context, int resId, int duration) { res(context, resId, duration); }

    public static void showResToast(int resId) { show(resId); }

    public static void showResToast(Context context, int resId, int duration) { res(context, resId, duration); }

    public static void showToastRes(int resId) { show(resId); }

    public static void showToastRes(Context context, int resId, int duration) { res(context, resId, duration); }
}
