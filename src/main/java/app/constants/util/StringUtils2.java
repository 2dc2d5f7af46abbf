/*
 * Returns true for any non-null text of length one or more, whitespace included.
 */
package app.constants.util;

public class StringUtils2 {
    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }
}
