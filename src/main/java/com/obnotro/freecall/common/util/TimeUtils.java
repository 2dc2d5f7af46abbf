/*
 * Converts durations and timestamps into display strings, and computes countdowns in seconds. The
 * countdown methods work in the GMT+08:00 zone: getWeekString reads the day of the week there, and
 * getBeiJingCountDownTimeWeek adds whole days to getBeiJingCountDownTime. The formatting methods
 * take inputs in different units: seconds, milliseconds, or epoch milliseconds compared against
 * the system clock or a given time. Each splits its input by integer division into days, hours,
 * minutes and seconds, and pads single digits with a leading zero. Every method is static and no
 * state is shared; getTodayString is the one that uses the device's default time zone.
 */
package com.obnotro.freecall.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Returns the seconds left until the next midnight in GMT+08:00. It formats the current
     * instant as HH:mm:ss in that zone and subtracts the seconds since midnight from 86400. At
     * 23:00:00 this gives 86400 - 82800 = 3600, and at exactly 00:00:00 it gives 86400, so the
     * result lies in 1..86400.
     */
    public static long getBeiJingCountDownTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        TimeZone timeZoneSH = TimeZone.getTimeZone("GMT+08:00");
        Date date = new Date();
        formatter.setTimeZone(timeZoneSH);
        String timeStrSH = formatter.format(date);
        String[] times = timeStrSH.split(":");
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        int sec = Integer.parseInt(times[2]);
        int second = hour * 3600 + min * 60 + sec;
        return (24 * 60 * 60 - second);
    }

    /**
     * Counts down to the midnight that ends Sunday in GMT+08:00. On Sunday (1) it returns only
     * today's remainder; on any other day it adds (8 - day) whole days, so Monday (2) adds 6 days
     * and Saturday (7) adds 1 day.
     */
    public static long getBeiJingCountDownTimeWeek() {
        if (getWeekString() == Calendar.SUNDAY) {
            return getBeiJingCountDownTime();
        } else {
            return getBeiJingCountDownTime() + (Calendar.SATURDAY + 1 - getWeekString()) * 3600 * 24;
        }
    }

    /**
     * 获取当前时间的中文星期数
     * Sunday: 1  Saturday: 7
     */
    public static int getWeekString() {
        // The calendar is built in GMT+08:00, so the weekday follows that zone rather than the
        // device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return week;
    }

    /**
     * Formats a duration given in seconds. A day prefix appears only when the hour count exceeds
     * 24, so exactly 86400 s prints "24:00:00". For 90061 s, 25 h becomes 1 day and 1 h, and the
     * 61 s left become 1 min 1 s, giving "1Day 01:01:01" with no space between number and word.
     */
    public static String getTimeString(long time) {
        StringBuffer sb = new StringBuffer();
        int dayCount = 0;
        int hourCount = (int) (time / 60 / 60);
        int minCount = 0;
        int secondCount = 0;
        if (hourCount > 24) {
            dayCount = hourCount / 24;
            sb.append(dayCount);
            sb.append(dayCount > 1 ? "Days " : "Day ");
            hourCount = hourCount - dayCount * 24;
        }
        // Seconds left after removing the whole hours and days.
        secondCount = (int) (time - hourCount * 60 * 60 - dayCount * 24 * 60 * 60);
        // The hour field is left out when zero, so 125 s prints "02:05". It is also left out after
        // a day prefix: 172800 s gives "2Days 00:00".
        if (hourCount > 0) {// 时
            if (hourCount < 10) {
                sb.append("0");
            }
            sb.append(hourCount);
            sb.append(":");
        }
        minCount = (int) (secondCount / 60);
        secondCount = (int) (secondCount - minCount * 60);
        if (minCount > 0) {// 分
            if (minCount < 10) {
                sb.append("0");
            }
            sb.append(minCount);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (secondCount > 0) {// 秒
            if (secondCount < 10) {
                sb.append("0");
            }
            sb.append(secondCount);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }


    /**
     * Takes milliseconds and truncates them to whole seconds, then shows only the minutes and
     * seconds within the current hour. Hours are computed and subtracted but never printed, so
     * 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
     */
    public static String getTimeShow_s(long time) {
        time /= 1000;
        StringBuffer sb = new StringBuffer();
        int hourCount = (int) (time / 60 / 60);
        int minCount = 0;
        int secondCount = 0;
        secondCount = (int) (time - hourCount * 60 * 60);
        minCount = (int) (secondCount / 60);
        secondCount = (int) (secondCount - minCount * 60);
        if (minCount > 0) {// 分
            if (minCount < 10) {
                sb.append("0");
            }
            sb.append(minCount);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (secondCount > 0) {// 秒
            if (secondCount < 10) {
                sb.append("0");
            }
            sb.append(secondCount);
        } else {
            sb.append("00");
        }

        return sb.toString();
    }

    /**
     * Takes milliseconds and always prints HH:mm:ss.t with one tenths digit, using 36000 tenths
     * per hour and 600 per minute. For 3,725,400 ms: 37254 tenths, minus 1 hour leaves 1254, minus
     * 2 minutes leaves 54, shown as "01:02:05.4".
     */
    public static String getTimeShow_ms_x100(long time) {
        // time is counted in units of 100 ms
        time /= 100;
        StringBuffer sb = new StringBuffer();
        int hourCount = (int) (time / 36000);
        int minCount;
        long secondCount;
        secondCount = time - 36000 * hourCount;
        minCount = (int) (secondCount / 600);
        secondCount = secondCount - minCount * 600;

        if (hourCount > 0) {// 时
            if (hourCount < 10) {
                sb.append("0");
            }
            sb.append(hourCount);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }

        if (minCount > 0) {// 分
            if (minCount < 10) {
                sb.append("0");
            }
            sb.append(minCount);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }

        // Splits the leftover tenths (0..599) into whole seconds and a single tenths digit from 0
        // to 9.
        long sec = secondCount / 10;
        long ms10 = secondCount % 10;
        if (sec > 0) {// 秒
            if (sec < 10) {
                sb.append("0");
            }
            sb.append(sec);
            sb.append(".");
            sb.append(ms10);
        } else {
            sb.append("00");
            sb.append(".");
            sb.append(ms10);
        }


        return sb.toString();
    }

    /**
     * Uses the same arithmetic as getTimeShow_ms_x100 but returns a raw List of three strings:
     * padded minutes, padded seconds and the tenths digit, with no hours. For 3,725,400 ms it
     * gives ["02", "05", "4"].
     */
    public static List getTimeShow_ms_x100List(long time) {
        List list = new ArrayList();
        // time is counted in units of 100 ms
        time /= 100;
        StringBuffer sb = new StringBuffer();
        int hourCount = (int) (time / 36000);
        int minCount;
        long secondCount;
        secondCount = time - 36000 * hourCount;
        minCount = (int) (secondCount / 600);
        secondCount = secondCount - minCount * 600;

        if (hourCount > 0) {// 时
            if (hourCount < 10) {
                sb.append("0");
            }
            sb.append(hourCount);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }

        if (minCount > 0) {// 分
            if (minCount < 10) {
                sb.append("0");
                list.add("0" + minCount);
            } else {
                list.add("" + minCount);
            }
            sb.append(minCount);
            sb.append(":");
        } else {
            list.add("00");
            sb.append("00");
            sb.append(":");
        }

        long secondMinus = secondCount / 10;
        long ms10 = secondCount % 10;
        if (secondMinus > 0) {// 秒
            if (secondMinus < 10) {
                sb.append("0");
                list.add("0" + secondMinus);
            } else {
                list.add("" + secondMinus);
            }
            list.add("" + ms10);
            sb.append(secondMinus).append(".").append(ms10);
        } else {
            list.add("00");
            list.add("" + ms10);
            sb.append("00").append(".").append(ms10);
        }

        return list;
    }

    /**
     * Shows the time elapsed from startTime (epoch ms) to the system clock as mm:ss, adding an HH:
     * prefix only after a full hour. 125 s elapsed gives "02:05" and 3725 s gives "01:02:05". A
     * startTime in the future makes every part negative, and each falls to "00".
     */
    public static String getTotalTime(long startTime) {
        StringBuffer sb = new StringBuffer();
        long currenTime = System.currentTimeMillis();
        long distanceTime = (currenTime - startTime) / 1000;
        int hourTime = (int) (distanceTime / 60 / 60);
        int minTime = 0;
        long secondTime = 0;
        int secondTemp = hourTime * 60 * 60;
        secondTime = distanceTime - secondTemp;
        if (hourTime > 0) {// 时
            if (hourTime < 10) {
                sb.append("0");
            }
            sb.append(hourTime);
            sb.append(":");
        }
        minTime = (int) (secondTime / 60);
        int minTemp = minTime * 60;
        secondTime = secondTime - minTemp;
        if (minTime > 0) {// 分
            if (minTime < 10) {
                sb.append("0");
            }
            sb.append(minTime);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (secondTime > 0) {// 秒
            if (secondTime < 10) {
                sb.append("0");
            }
            sb.append(secondTime);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * Shows the time left in a 24-hour window that opens at startTime, measured at currenTime
     * (both epoch ms), always as HH:mm:ss. One hour in, 82800 s remain, giving "23:00:00". Once
     * the window has passed, every part is zero or negative, none passes its "> 0" test, and the
     * result is "00:00:00".
     */
    public static String getTotalTime(long startTime, long currenTime) {
        long endTime = startTime + 24 * 60 * 60 * 1000;
        StringBuffer sb = new StringBuffer();
        long distanceTime = (endTime - currenTime) / 1000;
        int hourTime = (int) (distanceTime / 60 / 60);
        int minTime = 0;
        long secondTime = 0;
        int secondTemp = hourTime * 60 * 60;
        secondTime = distanceTime - secondTemp;
        if (hourTime > 0) {// 时
            if (hourTime < 10) {
                sb.append("0");
            }
            sb.append(hourTime);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        minTime = (int) (secondTime / 60);
        int minTemp = minTime * 60;
        secondTime = secondTime - minTemp;
        if (minTime > 0) {// 分
            if (minTime < 10) {
                sb.append("0");
            }
            sb.append(minTime);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (secondTime > 0) {// 秒
            if (secondTime < 10) {
                sb.append("0");
            }
            sb.append(secondTime);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * Runs the same countdown over a one-hour window, printed only as mm:ss. Ten min 30 s after
     * startTime, 2970 s remain, giving "49:30"; after the hour it gives "00:00". Whole hours are
     * subtracted but not shown, so 3660 s left prints "01:00".
     */
    public static String getTotalTimeOneHours(long startTime, long currenTime) {
        long endTime = startTime + 60 * 60 * 1000;
        StringBuffer sb = new StringBuffer();
        long distanceTime = (endTime - currenTime) / 1000;
        int hourTime = (int) (distanceTime / 60 / 60);
        int minTime = 0;
        long secondTime = 0;
        int secondTemp = hourTime * 60 * 60;
        secondTime = distanceTime - secondTemp;
        minTime = (int) (secondTime / 60);
        int minTemp = minTime * 60;
        secondTime = secondTime - minTemp;
        if (minTime > 0) {// 分
            if (minTime < 10) {
                sb.append("0");
            }
            sb.append(minTime);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (secondTime > 0) {// 秒
            if (secondTime < 10) {
                sb.append("0");
            }
            sb.append(secondTime);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * Gives today's date as yyyy-MM-dd in the device's default time zone, not GMT+08:00.
     */
    public static String getTodayString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Shows the time left until endTime (epoch ms) as days and hours; 192600 s gives "2d 05h".
     * Minutes and seconds are dropped, the hour part is left out when zero, and less than one hour
     * left prints "0d ".
     */
    public static String getEndTime(long endTime) {

        long distanceTime = (endTime - System.currentTimeMillis()) / 1000;
        StringBuffer sb = new StringBuffer();
        int dayTime = (int) (distanceTime / 60 / 60 / 24);
        int hourTime = (int) ((distanceTime - dayTime * 3600 * 24) / 60 / 60);
        sb.append(dayTime);
        sb.append("d ");
        if (hourTime > 0) {
            if (hourTime < 10) {
                sb.append("0");
            }
            sb.append(hourTime);
            sb.append("h");
        }
        return sb.toString();
    }


    /**
     * millimseconds -> minute
     */
    public static String millim2min(long mm) {
        // Division truncates, so 59,999 ms prints "59s" and 119,999 ms (119 s) prints "1min". The
        // singular is used for exactly 1 minute and the plural from 2 on.
        long s = mm / 1000;
        long min = s / 60;
        if (min < 1) {
            return s + "s";
        } else {
            return min + (min == 1 ? "min" : "mins");
        }
    }

    /**
     * second -> minute
     */
    public static String second2min(long second) {
        // Truncates like millim2min: 45 gives "45s", 60..119 give "1min", and 3599 gives "59mins".
        long min = second / 60;
        if (min < 1) {
            return second + "s";
        } else {
            return min + (min == 1 ? "min" : "mins");
        }
    }

    /**
     * 秒数转为时分秒
     *
     * @return HH:mm:ss, or mm:ss when there are no hours
     */
    public static String secondToTime(long second) {
        // 3725 s gives "01:02:05" and 125 s gives "02:05". Hours do not wrap at 24, so 90000 s
        // gives "25:00:00".
        long hours = second / 3600;
        long remainSecond = second % 3600;
        long minutes = remainSecond / 60;
        remainSecond = remainSecond % 60;
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(remainSecond);
        }
        return unitFormat(minutes) + ":" + unitFormat(remainSecond);
    }

    /**
     * Always includes a day count, with the singular "Day" for 0 and 1 and the plural above that.
     * 90061 s gives "1Day 01:01:01" and 0 gives "0Day 00:00:00".
     */
    public static String secondToTime_badge(long second) {
        long days = second / 86400;
        long remainSecond = second % 86400;
        long hours = remainSecond / 3600;
        remainSecond = remainSecond % 3600;
        long minutes = remainSecond / 60;
        remainSecond = remainSecond % 60;

        return days + (days > 1 ? "Days " : "Day ") +
                unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(remainSecond);
    }


    /**
     * Pads 0..9 to two digits; larger and negative values pass through unchanged, so 12 stays "12"
     * and -5 stays "-5".
     */
    private static String unitFormat(long i) {
        if (i >= 0 && i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }
}
