/*
 * Gives time units in milliseconds, each built from the one before it: SEC is 1000 MSEC, MIN is 60
 * SEC, HOUR is 60 MIN, and DAY is 24 HOUR.
 */
package app.constants.unit;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 时间处理时可用的单位（毫秒）
 */

public final class MillisConstants {
    public static final int MSEC = 1;
    public static final int SEC = 1000;
    public static final int MIN = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY = 86400000;

    /**
     * Lint rejects an int marked MillisUnit unless it is one of these five values; this check
     * exists only at build time.
     */
    @IntDef({MSEC, SEC, MIN, HOUR, DAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MillisUnit {
    }
}
