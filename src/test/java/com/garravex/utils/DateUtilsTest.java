/*
 * Checks the date helpers behind learning-record ranges. It covers stepping days across month and
 * year ends, splitting a date into month and day, month lengths, Monday-based weeks, and whether a
 * range is the current day or month.
 */
package com.garravex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void learningRecordRangesCrossMonthsAndYears() {
        // 2017-2-28 plus one day crosses into March; the unpadded input still gives a zero-padded
        // result.
        assertEquals("2017-03-01", DateUtils.getDate("2017-2-28", 1));
        // Six days back from 2017-01-01 lands in the previous year.
        assertEquals("2016-12-26", DateUtils.getDate("2017-01-01", -6));
        // Month and day come back without leading zeros.
        assertEquals("3", DateUtils.getMonthByStrNorm("2017-03-09"));
        assertEquals("9", DateUtils.getDayByStrNorm("2017-03-09"));
        assertEquals(29, DateUtils.getDayNumOfMonth(2016, 2));
        assertEquals(28, DateUtils.getDayNumOfMonth(2017, 2));
        // An unparsable string gives 0 rather than an exception.
        assertEquals(0, DateUtils.getSomeDayTimeInMillis("not a date"));
    }

    @Test
    public void weeksStartOnMonday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 2017-03-12 is a Sunday, 2017-03-06 a Monday
        assertEquals("2017-03-06", sdf.format(DateUtils.getNowWeekMonday(DateUtils.getDateByStr("2017-03-12"))));
        assertEquals("2017-03-06", sdf.format(DateUtils.getNowWeekMonday(DateUtils.getDateByStr("2017-03-06"))));
        assertEquals("星期日", DateUtil.dateToWeek("2017-03-12 10:00"));
    }

    @Test
    public void currentPeriodIsKnownByItsStart() {
        // Seconds at the start of today. A full day runs from today to today + 86399, since a day
        // is 86400 s.
        long today = DateUtils.getDayTimeInMillis() / 1000;
        assertTrue(DateUtils.isCurrent("day", today, today + 86399));
        // Yesterday's range ends one second before today starts, so it is not current.
        assertFalse(DateUtils.isCurrent("day", today - 86400, today - 1));
        assertTrue(DateUtils.isCurrent("month", DateUtils.getCurMonthTimeInMillis() / 1000, 0));
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added when the CustomDate is built.
        assertTrue(DateUtil.isToday(new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))));
    }
}
