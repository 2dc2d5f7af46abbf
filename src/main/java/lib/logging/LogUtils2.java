/*
 * Turns "{}"-style message patterns into formatted strings and hands them to the level-named
 * message methods, while verbose writes straight to android.util.Log. The format methods skip null
 * patterns and go through formatMessage, which returns an error text instead of throwing when
 * formatting fails.
 */
package lib.logging;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class LogUtils2 {

    /**
     * Level codes numbered 1 to 6 in verbose, debug, info, warn, error, assert order.
     */
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_ASSERT = 6;
    private static final String ERROR_PREFIX = "log message error : ";

    private LogUtils2() {
    }

    public static void errorMessage(String TAG, String strMessage) {
    }

    public static void debugMessage(String TAG, String strMessage) {
    }

    public static void infoMessage(String TAG, String strMessage) {
    }

    public static void assertMessage(String TAG, String strMessage) {
    }

    public static void verbose(String TAG, String message) {
        Log.v(TAG, message);
    }

    /*-----------------------------format-------------------------------*/

    public static <T> void formatDebug(String tag, String pattern, T... args) {
        if (pattern != null) {
            String message = formatMessage(pattern, args);
            debugMessage(tag, message);
        }
    }

    public static <T> void formatInfo(String tag, String pattern, T... args) {
        if (pattern != null) {
            String message = formatMessage(pattern, args);
            infoMessage(tag, message);
        }
    }

    private static <T> String formatMessage(String pattern, T[] args) {
        String message;
        try {
            // Every "{}" becomes "%s", so "user {} has {} items" with ("a", 3) gives "user a has 3
            // items"; a literal "%" already in the pattern is still read as a format specifier.
            pattern = pattern.replaceAll("\\{\\}", "%s");
            message = String.format(Locale.ENGLISH, pattern, args);
        } catch (PatternSyntaxException e) {
            message = ERROR_PREFIX + e.getMessage();
        } catch (IllegalFormatException e1) {
            message = ERROR_PREFIX + e1.getMessage();
        }
        return message;
    }

    public static <T> void formatError(String tag, String pattern, T... args) {

        if (pattern != null) {
            String message = formatMessage(pattern, args);
            errorMessage(tag, message);
        }
    }

}
