// Stand-in for the RongCloud SDK (not served): log helper.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
