/*
 * Forwards to DateFormatUtil: toDisplayFormat turns server text into day/month/year, and
 * toServerFormat does the reverse.
 */
package com.obnotro.freecall.home.utils;

public class BirthdayUtils {
    public static String toDisplayFormat(String birthday) {
        return DateFormatUtil.longToBirthDayFormat(birthday);
    }

    public static String toServerFormat(String birthday) {
        return DateFormatUtil.shortToBirthDayFormat2(birthday);
    }
}
