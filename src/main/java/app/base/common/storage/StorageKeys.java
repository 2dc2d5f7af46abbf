/*
 * Holds the name under which the session key is kept locally.
 */
package app.base.common.storage;

/** Keys of the local preference store. */
public class StorageKeys {
    public static final String SESSION_KEY = "session_key";
}
