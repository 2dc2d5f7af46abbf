/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * before logging.
 */
package com.vivalab.base.log;

import android.util.Log;

public class VivaLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
