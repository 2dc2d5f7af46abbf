// Stand-in for MMKV (the served one loads native code that can't run on the JVM): key-value stores
// by id, each kept in a SharedPreferences file named "mmkv_<id>".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static Context context;
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        instances.clear();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (context == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        MMKV m = instances.get(mmapID);
        if (m == null) {
            m = new MMKV(context.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
            instances.put(mmapID, m);
        }
        return m;
    }

    public boolean encode(String key, String value) { return put(prefs.edit().putString(key, value)); }

    public boolean encode(String key, long value) { return put(prefs.edit().putLong(key, value)); }

    private static boolean put(SharedPreferences.Editor e) {
        e.apply();
        return true;
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String def) {
        Object v = prefs.getAll().get(key);
        return v instanceof String ? (String) v : def;
    }

    public long decodeLong(String key, long def) {
        Object v = prefs.getAll().get(key);
        return v instanceof Long ? (Long) v : v instanceof Integer ? (Integer) v : def;
    }
}
