/*
 * Static logging helpers keyed either by the caller's class name or by an explicit tag. Of these,
 * the verbose variants write to the Android log, each turning a null message into an empty string.
 * logError prints the stack trace of any throwable it is given. The enabled flag is a single
 * process-wide value read and written through its accessors.
 */
package app.log;

import android.util.Log;

public class AppLog {
    private static final String TAG = "VivaLog";

    private static boolean enabled = true;

    public static void logDebug(Object object, String value) {
        object.getClass().getSimpleName();
    }

    public static void logInfo(Object object, String value) {
        object.getClass().getSimpleName();
    }

    public static void logVerbose(Object object, String value) {
        // The caller's simple class name becomes the tag, so object must not be null, and an
        // anonymous class gives an empty tag.
        Log.v(object.getClass().getSimpleName(), (value != null) ? value : "");
    }


    public static void logWarning(Object object, String value) {
        object.getClass().getSimpleName();
    }


    public static void logError(String tag, String message, Throwable e) {
        if (e != null) {
            // Prints to standard error, and a null throwable makes the call do nothing.
            e.printStackTrace();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppLog.enabled = enabled;
    }

    public static void logFatal(String value) {
    }

    public static void logDebugTagged(String tag, String value) {
    }

    public static void logInfoDefault(String value) {
    }

    public static void logInfoTagged(String tag, String value) {
    }

    public static void logClassNotFound(String tag, String value, ClassNotFoundException e) {
    }

    public static void logWarningDefault(String value) {
    }

    public static void logWarningTagged(String tag, String value) {
    }

    public static void logVerboseDefault(String value) {
        // A fixed tag lets these entries be filtered apart from the class-tagged ones.
        Log.v(" [VERBOSE] --- ", (value != null) ? value : "");
    }

    public static void logVerboseTagged(String tag, String value) {
        // A null message is logged as an empty string, so the caller need not check it.
        Log.v(tag, (value != null) ? value : "");
    }

    public static void logErrorDefault(String value) {
    }

    public static void logErrorTagged(String tag, String value) {
    }

    public static void logErrorWithObject(String tag, String msg, Object e) {
    }

    public static void logAssert(Object object, String value) {
        object.getClass().getSimpleName();
    }
}
