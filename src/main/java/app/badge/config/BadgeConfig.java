/*
 * Compile-time constants for a release build: debug off, plus the badge call key.
 */
package app.badge.config;

public final class BadgeConfig {
    public static final boolean DEBUG = false;
    public static final String BADGE_CALL_KEY = "waka." + "badge.call";
    public static final String BUILD_TYPE = "release";
}
