/*
 * Keeps one shared instance that reads and writes key-value pairs in a private SharedPreferences
 * store named by PREFERENCE_NAME, handing value conversion to SPUtils. The store is opened lazily:
 * get and put open it from the application held by AppContextHolder on first use, while clear
 * opens it from the context it is given. Callers address values through the public key constants.
 */
package app.activity;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.SPUtils;

/**
 * use Sharedpreferences to store simple data
 */

public class AppPreferences {
    private static final String PREFERENCE_NAME = "activity_preference";
    public static final String ACTIVITY_SP_FILE = "ActivitySpConfig";
    public static final String KEY_SONG_MODE = "song_mode";
    public static final String KEY_SONG_VOICE = "song_voice";
    public static final String KEY_SELECT_SONG = "select_song";
    public static final String KEY_SELECT_SONG_LIST = "select_song_list";

    private AppPreferences() {
    }

    /**
     * The holder class is initialized only when getInstance first runs, so INSTANCE is created
     * then, exactly once, under the JVM's class-initialization locking.
     */
    public static class SingletonHolder {

        private static final AppPreferences INSTANCE = new AppPreferences();

        private SingletonHolder() {
        }

        public static AppPreferences getInstance() {
            return INSTANCE;
        }
    }

    public static AppPreferences getInstance() {
        return SingletonHolder.getInstance();
    }

    private SharedPreferences preferences;

    /**
     * If the store is not open yet, opens it from the application before reading.
     */
    public Object get(String key, Object defaultValue) {
        if (preferences == null) {
            init(AppContextHolder.getApplication());
        }
        return SPUtils.get(preferences, key, defaultValue);
    }

    /**
     * Does nothing once a store is open, so a later call with another context keeps the first
     * store; a null context leaves it unopened.
     */
    public void init(Context application) {
        if (preferences == null) {
            if (application != null) {
                preferences = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            }
        }
    }


    public void put(String key, Object value) {
        if (preferences == null) {
            init(AppContextHolder.getApplication());
        }
        SPUtils.put(preferences, key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Opens the store from the given context if needed, then removes every key; apply writes to
     * disk in the background.
     */
    public void clear(Context context) {
        init(context);
        preferences.edit().clear().apply();
    }
}
