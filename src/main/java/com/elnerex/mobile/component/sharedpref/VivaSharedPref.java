/*
 * Backs the store with two private SharedPreferences files: one under the given name, and one with
 * "_secure" appended for the secure pair. Instances come only from newInstance, and each call
 * builds a new wrapper around the two files.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/** IVivaSharedPref over SharedPreferences; secure values live in their own private file. */
public class VivaSharedPref implements IVivaSharedPref {
    private final SharedPreferences prefs;
    private final SharedPreferences secure;

    private VivaSharedPref(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The secure file is separate, so one key can hold different values through getString and
        // getSecureString.
        secure = context.getSharedPreferences(name + "_secure", Context.MODE_PRIVATE);
    }

    public static IVivaSharedPref newInstance(Context context, String name) {
        return new VivaSharedPref(context, name);
    }

    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value while the caller never blocks on disk.
     */
    @Override public void setString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    @Override public void setBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    @Override public String getSecureString(String key, String defValue) { return secure.getString(key, defValue); }
    @Override public void setSecureString(String key, String value) { secure.edit().putString(key, value).apply(); }
}
