package com.garravex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The weekday and "today" of the live course list's date headers.
 */
public final class DateUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtil() {
    }

    /**
     * The weekday of a date string starting "yyyy-MM-dd", e.g. "星期一"; "" when it is not a date.
     */
    public static String dateToWeek(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isToday(CustomDate date) {
        Calendar c = Calendar.getInstance();
        return date.year == c.get(Calendar.YEAR) && date.month == c.get(Calendar.MONTH) + 1
                && date.day == c.get(Calendar.DAY_OF_MONTH);
    }
}
