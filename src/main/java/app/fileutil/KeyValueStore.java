/*
 * Stores every value as its String.valueOf text, and get converts it back according to the runtime
 * type of the default given. All typed getters and setters go through put and get. The
 * context-free variants use AppContextHolder's context, which must already be set. Writes use
 * apply, so they reach memory at once and disk later.
 */
package app.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContextHolder;

/** App-wide key/value settings kept in one SharedPreferences file; values are stored as text. */
public class KeyValueStore {
    private static final String FILE = "key_value_store";

    /** One store for the whole app, whichever context the caller has at hand. */
    private static SharedPreferences prefs(Context context) {
        // The Application takes priority over the caller's context. Before AppContextHolder.init
        // runs, the caller's context supplies the application context, so a null context at that
        // point throws.
        Context app = AppContextHolder.getContext();
        return (app != null ? app : context.getApplicationContext()).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // A null value removes the key, so a later get returns the caller's default.
        if (value == null) remove(context, key);
        else prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        String s = prefs(context).getString(key, null);
        // An absent key returns the default given, whatever its type.
        if (s == null) return defaultValue;
        try {
            // Boolean.valueOf never fails: any text other than a case-insensitive true reads as
            // false.
            if (defaultValue instanceof Boolean) return (T) Boolean.valueOf(s);
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(s);
            // Text written from an Integer also reads back with a Long default, since 5 parses as
            // either type.
            if (defaultValue instanceof Long) return (T) Long.valueOf(s);
            if (defaultValue instanceof Float) return (T) Float.valueOf(s);
            if (defaultValue instanceof Double) return (T) Double.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        // String and null defaults get the stored text back unconverted.
        return (T) s;
    }

    public static void put(String key, Object value) {
        put(AppContextHolder.getContext(), key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getString(AppContextHolder.getContext(), key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /**
     * The primitive default is autoboxed to Boolean, so get takes the Boolean branch; getInt and
     * getLong work the same way with their types.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
