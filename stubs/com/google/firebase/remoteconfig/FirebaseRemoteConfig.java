// Stand-in for Firebase Remote Config: defaults, then values fetched from this process's own
// "server side" (publish(), empty unless a run sets it) that become active on activate.
// fetch completes at once with play-services-tasks Tasks.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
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

    public synchronized void setDefaults(Map<String, Object> map) {
        defaults.clear();
        for (Map.Entry<String, Object> e : map.entrySet())
            defaults.put(e.getKey(), e.getValue() instanceof byte[] ? new String((byte[]) e.getValue()) : String.valueOf(e.getValue()));
    }

    /** Defaults from an XML resource: defaultsMap / entry / key, value. */
    public void setDefaults(int resourceId) {
        Map<String, Object> map = new HashMap<>();
        try {
            Context c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            XmlResourceParser x = c.getResources().getXml(resourceId);
            String tag = null, key = null, value = null;
            for (int e = x.getEventType(); e != XmlPullParser.END_DOCUMENT; e = x.next()) {
                if (e == XmlPullParser.START_TAG) tag = x.getName();
                else if (e == XmlPullParser.TEXT && "key".equals(tag)) key = x.getText();
                else if (e == XmlPullParser.TEXT && "value".equals(tag)) value = x.getText();
                else if (e == XmlPullParser.END_TAG) {
                    if ("entry".equals(x.getName()) && key != null) map.put(key, value == null ? "" : value);
                    if ("entry".equals(x.getName())) key = value = null;
                    tag = null;
                }
            }
        } catch (Exception ignored) {
        }
        setDefaults(map);
    }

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
}
