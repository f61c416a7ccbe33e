package com.garravex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them. Stamps from the server are epoch seconds; date strings
 * are "yyyy-MM-dd HH:mm:ss" (also read without seconds, or with '/' between the date's parts).
 */
public final class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private TimeUtil() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Milliseconds of a date string, or -1 when it is not one.
     */
    private static long parse(String date) {
        if (TextUtils.isEmpty(date)) return -1;
        String s = date.trim().replace('/', '-');
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return -1;
    }

    /**
     * Milliseconds of a stamp in seconds, or -1 when it is not a number.
     */
    private static long seconds(String stamp) {
        try {
            return Long.parseLong(stamp.trim()) * 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getDateTimeFromSystem() {
        return format(DATE_TIME, System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String getTimeFromSystem() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /**
     * A file name made of the current time, e.g. 20170312153000.
     */
    public static String getDateTimeForName() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    public static String getMonthAndDay() {
        return format("MM-dd", System.currentTimeMillis());
    }

    public static String getMonthAndDay(long stamp) {
        return format("MM月dd日", stamp * 1000);
    }

    public static String getHourAndMinute() {
        return format("HH:mm", System.currentTimeMillis());
    }

    public static String getHourAndMinute(String stamp) {
        long millis = seconds(stamp);
        return millis < 0 ? "" : format("HH:mm", millis);
    }

    /**
     * A stamp in seconds as "yyyy-MM-dd HH:mm:ss"; "" when it is not a number.
     */
    public static String timeStampToDate(String stamp) {
        long millis = stamp == null ? -1 : seconds(stamp);
        return millis < 0 ? "" : format(DATE_TIME, millis);
    }

    public static String timeStampToDate(long stamp) {
        return format(DATE_TIME, stamp * 1000);
    }

    public static String timeStringToDate(String stamp) {
        return timeStampToDate(stamp);
    }

    /**
     * The stamp in seconds of the start of the day a stamp in seconds falls on.
     */
    public static long timeStampTotimeStam(String stamp) {
        long millis = seconds(stamp);
        return millis < 0 ? 0 : startOfDay(millis) / 1000;
    }

    /**
     * A date "yyyy-MM-dd" as a stamp in seconds; 0 when it is not a date.
     */
    public static long date2TimeStamp(String date) {
        long millis = parse(date);
        return millis < 0 ? 0 : millis / 1000;
    }

    /**
     * A date string as a stamp in seconds, minutes earlier; 0 when it is not a date.
     */
    public static long timeStringToDateDelay(String date, int minutes) {
        long millis = parse(date);
        return millis < 0 ? 0 : millis / 1000 - minutes * 60L;
    }

    public static String getHourFromSecond(String stamp) {
        return getHourAndMinute(stamp);
    }

    public static String getDateTimeFromSecond(String stamp) {
        long millis = seconds(stamp);
        return millis < 0 ? "" : format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getDateFromSecond2(String stamp) {
        long millis = seconds(stamp);
        return millis < 0 ? "" : format("MM月dd日", millis);
    }

    /**
     * How long ago a date was, seen from now: {"0", "刚刚" | "n分钟前" | "n小时前"} for today,
     * {"1", "昨天 HH:mm"}, {"2", "MM-dd HH:mm"} this year and {"2", "yyyy-MM-dd"} before;
     * {"2", ""} when date is not a date.
     */
    public static String[] getTimeInterval(String date, String now) {
        long time = parse(date);
        long current = parse(now);
        if (time < 0 || current < 0) {
            return new String[]{"2", ""};
        }
        long days = (startOfDay(current) - startOfDay(time)) / DAY;
        long minutes = (current - time) / 60000;
        if (days <= 0) {
            if (minutes < 1) return new String[]{"0", "刚刚"};
            if (minutes < 60) return new String[]{"0", minutes + "分钟前"};
            return new String[]{"0", minutes / 60 + "小时前"};
        }
        if (days == 1) {
            return new String[]{"1", "昨天 " + format("HH:mm", time)};
        }
        if (format("yyyy", time).equals(format("yyyy", current))) {
            return new String[]{"2", format("MM-dd HH:mm", time)};
        }
        return new String[]{"2", format("yyyy-MM-dd", time)};
    }

    public static boolean isSameDay(String date1, String date2) {
        long t1 = parse(date1);
        long t2 = parse(date2);
        return t1 >= 0 && t2 >= 0 && startOfDay(t1) == startOfDay(t2);
    }

    /**
     * Whether current falls on a later day than last.
     */
    public static boolean isTomorrow(String last, String current) {
        long t1 = parse(last);
        long t2 = parse(current);
        return t2 >= 0 && startOfDay(t2) > startOfDay(t1);
    }

    /**
     * Whole days from date1 to date2, read in the given pattern; 0 when either is not a date.
     */
    public static long dateTian(String date1, String date2, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return (sdf.parse(date2).getTime() - sdf.parse(date1).getTime()) / DAY;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether date1 is at or after date2.
     */
    public static boolean compare_date(String date1, String date2) {
        long t1 = parse(date1);
        long t2 = parse(date2);
        return t1 >= 0 && t2 >= 0 && t1 >= t2;
    }

    /**
     * The time from date1 to date2 as "d天HH小时mm分ss秒" (days left out when none).
     */
    public static String getDistanceTime(String date1, String date2) {
        long diff = Math.max(0, parse(date2) - parse(date1)) / 1000;
        long day = diff / 86400;
        String rest = String.format(Locale.CHINA, "%02d小时%02d分%02d秒", diff % 86400 / 3600, diff % 3600 / 60, diff % 60);
        return day > 0 ? day + "天" + rest : rest;
    }

    /**
     * A player's position in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String stringForTime(int timeMs) {
        return parseSecondToTime(timeMs / 1000);
    }

    public static String parseSecondToTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * A duration in seconds as "HH:mm:ss"; not a number counts as 0.
     */
    public static String getTimeFromSecond(String seconds) {
        long totalSeconds;
        try {
            totalSeconds = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            totalSeconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }
}
