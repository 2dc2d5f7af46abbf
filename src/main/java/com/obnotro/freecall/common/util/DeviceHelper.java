package com.obnotro.freecall.common.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** Lets an incoming-call screen show over the lock screen and wake the display. */
public class DeviceHelper {
    /** The keyguard that unlock(Context) turned off, until the call screen takes over. */
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static void lightScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) activity.setTurnScreenOn(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The screen shows over the lock screen itself, so a keyguard turned off for it is turned on again. */
    public static void unlock(Activity activity) {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardLocked()) km.requestDismissKeyguard(activity, null);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /** From a non-activity context (an incoming call while the app is in the background). */
    public static void lightScreen(Context context) {
        if (context instanceof Activity) {
            lightScreen((Activity) context);
            return;
        }
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive()) return;
        pm.newWakeLock(android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP, "app:call").acquire(10_000L);
    }

    public static void unlock(Context context) {
        if (context instanceof Activity) {
            unlock((Activity) context);
            return;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardLocked() && keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("app:call");
            keyguardLock.disableKeyguard();
        }
    }
}
