/*
 * Holds the key string TOKEN_KEY in a public static field that is not final.
 */
package app.core.im;

public class ImConstants {
    public static String TOKEN_KEY = "RONGIMTOKENKEY";

}
