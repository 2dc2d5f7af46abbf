/*
 * Reads through KeyValueStore's context-free path, so AppContextHolder must be initialised first.
 */
package app.fileutil;

/** Reads settings from the app's key/value store without a Context. */
public class SimpleStore {
    public static String getString(String key, String defaultValue) {
        return KeyValueStore.getString(key, defaultValue);
    }
}
