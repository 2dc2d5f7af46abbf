/*
 * Limits free calls to one per calendar day for each anchor and user pair. It stores, under the
 * key anchorId_uid, the day of the last recorded call. canCall is true when no day is stored or
 * the stored day differs from the day of the given time.
 */
package app.db.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One free call a day between a user and an anchor: a call is recorded with its day, and a later
 * call on the same day is not free.
 */
public class FreeCallLimiter {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final SharedPreferences store;

    public FreeCallLimiter(Context context) {
        store = context.getSharedPreferences("free_call_limit", Context.MODE_PRIVATE);
    }

    /**
     * Days are formatted in the device's default time zone, so any two times on the same local day
     * give the same eight-digit string.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public boolean canCall(String anchorId, String uid, long time) {
        return !day(time).equals(store.getString(anchorId + "_" + uid, null));
    }

    public void recordCallAsync(String anchorId, String uid, long time) {
        // Writes run in order on one background thread, so canCall issued right after this may
        // still see the previously stored day.
        EXECUTOR.execute(() -> store.edit().putString(anchorId + "_" + uid, day(time)).commit());
    }
}
