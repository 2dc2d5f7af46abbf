/*
 * Debounces clicks with one process-wide timestamp: a click within 500 ms of the last accepted one
 * counts as too fast. Every alias shares that state, so asking twice about one tap makes the
 * second ask report too fast. The class also carries dp and status bar height helpers.
 */
package app.fileutil;

import android.content.Context;
import android.os.SystemClock;

/** Drops a second click that comes within the interval of the last accepted one. */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    /** @return true if this click follows the last one too closely and must be ignored */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A zero timestamp means no click yet, so the first click always passes. For example, with
        // clicks at 1000, 1300 and 1600 ms, the 1300 click is rejected without moving the
        // reference, so the 1600 click passes.
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) return true;
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }

    public static boolean isTooFast() {
        return isFastClick();
    }

    public static boolean isRepeatClick() {
        return isFastClick();
    }

    public static boolean isBlocked() {
        return isFastClick();
    }

    public static boolean check() {
        return isFastClick();
    }

    /** @return true if the click may go ahead */
    public static boolean checkClick() {
        return !isFastClick();
    }

    public static boolean isClickAllowed() {
        return !isFastClick();
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
