/*
 * Checks and parses decimal integers in text.
 */
package com.obnotro.freecall.common.util;

public class NumberUtils {
    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /** @return the number, or 0 when the text is not an integer */
    public static int StringToInt(String text) {
        // Trimming lets " 42 " parse as 42, while isInteger rejects the spaces; null, overflow and
        // non-digits all give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
