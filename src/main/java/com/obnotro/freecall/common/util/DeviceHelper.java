package com.obnotro.freecall.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/** Wakes the screen and lifts the keyguard for an incoming call. */
public class DeviceHelper {
    public static void lightScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isInteractive()) return;
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "app:call");
        lock.acquire(10_000L);
    }

    public static void unlock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardLocked()) km.newKeyguardLock("app:call").disableKeyguard();
    }
}
