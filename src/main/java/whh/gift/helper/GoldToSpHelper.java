/*
 * Keeps the last known gold balance in KeyValueStore under one fixed key, reached through the
 * application context.
 */
package whh.gift.helper;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

/** The last known gold balance, kept in the key-value store. */
public class GoldToSpHelper {
    private static final String KEY = "gift_panel_gold";

    public static void saveGlodToSp(long gold) {
        KeyValueStore.put(AppContextHolder.getContext(), KEY, gold);
    }

    public static long getGoldFromSp() {
        // Passes 0 as the fallback value for the key.
        return KeyValueStore.get(AppContextHolder.getContext(), KEY, 0L);
    }
}
