/*
 * Serves remote configuration values through one shared instance, checking a static override map
 * first and falling back to Firebase Remote Config. initWithDebugMode configures Firebase and, in
 * developer mode, sets the fetch interval to zero. fetch asks Firebase for new values with that
 * interval, activates them on success and then reports to the listener. Each setOverrides call
 * replaces the previous overrides, and overrides take priority over fetched values for every key
 * they contain.
 */
package app.config;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程参数获取管理
 */

public class RemoteConfig implements ConfigSource {
    private static final String TAG = "e";
    /**
     * Seconds passed to Firebase fetch as the cache expiration, so stored values younger than one
     * hour are reused instead of fetched again.
     */
    private static final int DEFAULT_INTERVAL = 3600; // 一小时
    private static RemoteConfig instance;
    private int fetchInterval = DEFAULT_INTERVAL;
    private boolean developerMode = false;
    /**
     * Static, so the overrides are shared process-wide and stay until setOverrides replaces them.
     */
    private static Map<String, Object> cache = new HashMap<>();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void init(Application application) {
        initWithDebugMode(application, false);
    }

    public void initWithDebugMode(Application application, boolean developerMode) {
        // A zero interval makes every fetch go to the server instead of returning cached values.
        if (developerMode) {
            this.fetchInterval = 0;
        }
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerMode)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(settings);
    }

    public boolean getBoolean(String key) {
        // A key present in the override map wins, and its value must be a Boolean or the cast
        // throws.
        if (!cache.isEmpty()) {
            Object result = cache.get(key);
            if (result != null) {
                return (boolean) result;
            }
        }

        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }


    public int getInt(String key) {
        if (!cache.isEmpty()) {
            Object result = cache.get(key);
            if (result != null) {
                // Int overrides are read as strings. An override of "42" returns 42, while an
                // Integer 42 or the string "abc" throws inside the try and falls through to the
                // remote value.
                try {
                    return Integer.parseInt((String) result);
                } catch (Exception e) {

                }

            }
        }
        // Reads the remote value directly, so an unusable override for this key is ignored.
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        // A remote value that is empty or not a whole number yields 0.
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return result;
    }

    public void setDefaults(Map<String, Object> map) {
        FirebaseRemoteConfig.getInstance().setDefaults(map);
    }

    public void setFetchInterval(int seconds) {
        FirebaseRemoteConfig.getInstance().setDefaults(seconds);
    }

    public void setOverrides(Map<String, Object> map) {
        // Clearing first makes the new map replace the previous overrides rather than merge with
        // them, and an empty map turns overrides off.
        cache.clear();
        cache.putAll(map);
    }

    public void setCacheExpiration(int seconds) {
    }

    /**
     * 执行拉取操作
     *
     * @param listener 拉取结果回调
     */
    public void fetch(final ConfigFetchListener listener) {
        FirebaseRemoteConfig.getInstance().fetch(fetchInterval)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation makes the fetched values visible to the getters before
                            // the listener hears of success. A failed fetch leaves the previously
                            // active values in use.
                            FirebaseRemoteConfig.getInstance().activateFetched();
                            if (listener != null) {
                                listener.onFetchComplete(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFetchComplete(false);
                            }
                        }
                    }
                });
    }

    public String getString(String key) {
        if (!cache.isEmpty()) {
            Object result = cache.get(key);
            if (result != null) {
                // A String override must be a String object, otherwise the cast throws.
                return (String) result;
            }
        }
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

}
