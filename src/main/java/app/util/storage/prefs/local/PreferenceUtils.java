package app.util.storage.prefs.local;

import android.content.Context;

/** String values in the app's local preference file. */
public class PreferenceUtils {
    private static final String NAME = "local_prefs";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
