/*
 * Formats elapsed call time.
 */
package live.call.app.time;

import java.util.Locale;

public class TimeFormatter {
    /** Time since startTime (ms) as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long startTime) {
        // Uses whole seconds, rounded down, and counts as 0 if startTime is in the future. For
        // example, 3725 s gives "1:02:05" and 125 s gives "02:05".
        long s = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
