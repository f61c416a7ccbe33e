package com.garravex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days, weeks and months of the learning records. Dates are "yyyy-M-d" strings (leading zeros
 * optional); months from getMonth() start at 0, as in Calendar.
 */
public final class DateUtils {

    private DateUtils() {
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Today at 00:00.
     */
    public static Date getDayDate() {
        return today().getTime();
    }

    public static long getDayTimeInMillis() {
        return today().getTimeInMillis();
    }

    /**
     * The first of this month at 00:00.
     */
    public static long getCurMonthTimeInMillis() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * The Monday of the week that date falls in (weeks run Monday to Sunday).
     */
    public static Date getNowWeekMonday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return c.getTime();
    }

    /**
     * A date string as a Date at 00:00; null when it is not a date.
     */
    public static Date getDateByStr(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The start of a day given as a date string, in milliseconds; 0 when it is not a date.
     */
    public static long getSomeDayTimeInMillis(String date) {
        Date d = getDateByStr(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * The date days after date (before, when negative), as "yyyy-MM-dd".
     */
    public static String getDate(String date, int days) {
        Date d = getDateByStr(date);
        if (d == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /**
     * The month (1 to 12) of a date string, without a leading zero.
     */
    public static String getMonthByStrNorm(String date) {
        Date d = getDateByStr(date);
        return d == null ? "" : new SimpleDateFormat("M", Locale.CHINA).format(d);
    }

    /**
     * The day of the month of a date string, without a leading zero.
     */
    public static String getDayByStrNorm(String date) {
        Date d = getDateByStr(date);
        return d == null ? "" : new SimpleDateFormat("d", Locale.CHINA).format(d);
    }

    /**
     * The number of days of a month (1 to 12) of a year.
     */
    public static int getDayNumOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whether a range starting at startTime (seconds) is today, this week or this month, as type
     * ("day", "week", "month") says.
     */
    public static boolean isCurrent(String type, long startTime, long endTime) {
        long start;
        if ("day".equals(type)) {
            start = getDayTimeInMillis();
        } else if ("week".equals(type)) {
            start = getNowWeekMonday(getDayDate()).getTime();
        } else if ("month".equals(type)) {
            start = getCurMonthTimeInMillis();
        } else {
            return false;
        }
        return startTime == start / 1000;
    }
}
