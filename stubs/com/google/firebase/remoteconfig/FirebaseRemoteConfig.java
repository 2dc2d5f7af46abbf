// Stand-in for Firebase Remote Config: defaults, then values fetched from this process's own
// "server side" (publish(), empty unless a run sets it) that become active on activate.
// fetch and activate complete at once with play-services-tasks Tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> server = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private boolean hasFetched, pending;
    private long lastFetch;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    /** The stand-in's server side: the values the next fetch returns. */
    public static void publish(Map<String, String> values) {
        synchronized (server) { server.clear(); server.putAll(values); }
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings s) { settings = s; }

    public synchronized FirebaseRemoteConfigSettings getInfo() { return settings; }

    public synchronized void setDefaults(Map<String, Object> map) {
        defaults.clear();
        for (Map.Entry<String, Object> e : map.entrySet())
            defaults.put(e.getKey(), e.getValue() instanceof byte[] ? new String((byte[]) e.getValue()) : String.valueOf(e.getValue()));
    }

    public Task<Void> fetch() { return fetch(settings.getMinimumFetchIntervalInSeconds()); }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (hasFetched && !settings.isDeveloperModeEnabled() && now - lastFetch < cacheExpirationSeconds * 1000) return Tasks.forResult(null);
        synchronized (server) { fetched.clear(); fetched.putAll(server); }
        hasFetched = pending = true;
        lastFetch = now;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (!pending) return false;
        pending = false;
        active.clear();
        active.putAll(fetched);
        return true;
    }

    public Task<Boolean> activate() { return Tasks.forResult(activateFetched()); }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? DEFAULT_VALUE_FOR_STRING : v;
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        if (v == null) return DEFAULT_VALUE_FOR_BOOLEAN;
        if (TRUE.matcher(v).matches()) return true;
        if (FALSE.matcher(v).matches()) return false;
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public long getLong(String key) {
        try { return Long.parseLong(value(key)); } catch (Exception e) { return DEFAULT_VALUE_FOR_LONG; }
    }

    public double getDouble(String key) {
        try { return Double.parseDouble(value(key)); } catch (Exception e) { return DEFAULT_VALUE_FOR_DOUBLE; }
    }
}
