/*
 * Holds three string constants used as preference keys for the beauty level, whiteNum and
 * smoothNum values.
 */
package app.live;

public class BeautyPrefKeys {
    // Beauty effect default pref data
    public static final String levelKey = "SP_FILE_BEAUTY_KEY_LEVEL";
    public static final String whiteNumKey = "SP_FILE_BEAUTY_KEY_WHITENUM";
    public static final String smoothNumKey = "SP_FILE_BEAUTY_KEY_SMOOTHNUM";

}
