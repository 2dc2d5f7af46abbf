/*
 * The type is chosen by instanceof, so callers get back an Object and cast it to the type of the
 * default they passed.
 */
package com.obnotro.freecall.common.util;

import android.content.SharedPreferences;

/** Typed reads and writes on a SharedPreferences; the type follows the value or the default. */
public class SPUtils {
    public static Object get(SharedPreferences sp, String key, Object defaultValue) {
        if (sp == null) return defaultValue;
        // The default picks the getter: get(sp, "n", 0) calls getInt and returns an Integer. If
        // the stored value has another type, SharedPreferences throws ClassCastException.
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Any other default, such as a Double, is passed as its text, so the value is read as a
        // String.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(SharedPreferences sp, String key, Object value) {
        if (sp == null) return;
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : String.valueOf(value));
        // apply changes memory at once and writes to disk in the background.
        e.apply();
    }
}
