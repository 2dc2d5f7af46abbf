// Stand-in for the OkSocket library's log helper (OkSocket is not served): the called members only.
package com.viva.live.up.socket.core.utils;

import android.util.Log;

public class SLog {
    private static boolean sDebug;

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static void e(String msg) {
        if (sDebug) Log.e("OkSocket", msg);
    }

    public static void w(String msg) {
        if (sDebug) Log.w("OkSocket", msg);
    }
}
