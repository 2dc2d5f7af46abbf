/*
 * Wraps android.util.Log behind a flag fixed at construction. RemoteConfigHelper replaces its
 * logger when debug mode changes, so an instance kept from earlier keeps its old flag.
 */
package app.net;

import android.util.Log;

/** Log sink of the HTTP layer; prints only when enabled. */
public class Logger2 {
    private final boolean enabled;

    public Logger2(boolean enabled) {
        this.enabled = enabled;
    }

    public void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag, msg, t);
    }
}
