/*
 * Holds the preference key under which the IM user cache is stored.
 */
package app.base.core.im;

public class PreferenceKeys {
    public static final String USER_CACHE_KEY = "user_cache_key";
}
