/*
 * hasDigit is true when the text holds any digit, as in "a1b"; null gives false.
 */
package com.obnotro.freecall.common.util;

public class StringUtils {
    public static String getTodayString() {
        return TimeUtils.getTodayString();
    }

    public static boolean hasDigit(String text) {
        return text != null && text.matches(".*\\d.*");
    }
}
