/*
 * Converts a birthday by parsing with one pattern and formatting with the other, both in
 * Locale.US, and stamps the current time in a fixed GMT+3 zone.
 */
package com.obnotro.freecall.home.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Birthdays: the server keeps yyyy-MM-dd HH:mm:ss, the date picker shows dd/MM/yyyy. */
public class DateFormatUtil {
    private static final String SERVER = "yyyy-MM-dd HH:mm:ss", SHORT = "dd/MM/yyyy";

    public static String longToBirthDayFormat(String birthday) {
        return convert(birthday, SERVER, SHORT);
    }

    public static String shortToBirthDayFormat2(String birthday) {
        return convert(birthday, SHORT, SERVER);
    }

    public static String getGMT3Time() {
        SimpleDateFormat f = new SimpleDateFormat(SERVER, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        // Appends the zone label because the pattern itself has no zone field.
        return f.format(new java.util.Date()) + " GMT+3";
    }

    private static String convert(String s, String from, String to) {
        if (s == null || s.isEmpty()) return s;
        try {
            // A fresh SimpleDateFormat on each call avoids sharing a formatter that isn't
            // thread-safe. Parsing is lenient, so "32/01/1990" becomes "1990-02-01 00:00:00", and
            // server text loses its time: "1990-05-17 08:30:00" gives "17/05/1990".
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(s));
        } catch (Exception e) {
            return s;
        }
    }
}
