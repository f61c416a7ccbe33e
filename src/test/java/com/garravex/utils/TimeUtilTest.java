/*
 * Checks TimeUtil's conversions between second-based timestamps and date text. It also covers
 * relative post times, calendar-day comparisons, countdowns, room opening times and player time
 * formats. The default time zone is set to Asia/Shanghai before each test and restored after it.
 * The expected strings are local times in that zone, and other tests in the JVM share the default.
 */
package com.garravex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilTest {

    /**
     * The default zone as it was at setUp, put back in tearDown.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverStampsAreSecondsAndBadOnesShowNothing() {
        // 1489303800 s = 2017-03-12 15:30:00 in Beijing
        assertEquals("2017-03-12 15:30:00", TimeUtil.timeStampToDate("1489303800"));
        assertEquals("2017-03-12 15:30:00", TimeUtil.timeStampToDate(1489303800L));
        assertEquals("15:30", TimeUtil.getHourFromSecond("1489303800"));
        // Blank input gives an empty string, not an exception.
        assertEquals("", TimeUtil.timeStampToDate(" "));
        // timeStampTotimeStam drops the time of day: 15:30 on 2017-03-12 maps to the stamp of that
        // date with no time part.
        assertEquals(TimeUtil.date2TimeStamp("2017-03-12"), TimeUtil.timeStampTotimeStam("1489303800"));
    }

    @Test
    public void postTimesAreShownRelativeToNow() {
        String now = "2017-03-12 15:30:00";
        // In these cases the first element is 0 for today, 1 for yesterday and 2 for older dates.
        // Thirty seconds ago is shown as 刚刚.
        assertArrayEquals(new String[]{"0", "刚刚"}, TimeUtil.getTimeInterval("2017-03-12 15:29:30", now));
        assertArrayEquals(new String[]{"0", "5分钟前"}, TimeUtil.getTimeInterval("2017-03-12 15:25:00", now));
        assertArrayEquals(new String[]{"0", "3小时前"}, TimeUtil.getTimeInterval("2017-03-12 12:00:00", now));
        // 23:59 on the previous day is 昨天, although only 31 minutes have passed, so the day is
        // compared by calendar.
        assertArrayEquals(new String[]{"1", "昨天 23:59"}, TimeUtil.getTimeInterval("2017-03-11 23:59:00", now));
        // An earlier date in the same year drops the year and keeps the time. A date in 2016 shows
        // only the full date.
        assertArrayEquals(new String[]{"2", "01-02 08:05"}, TimeUtil.getTimeInterval("2017-01-02 08:05:00", now));
        assertArrayEquals(new String[]{"2", "2016-12-31"}, TimeUtil.getTimeInterval("2016-12-31 08:05:00", now));
    }

    @Test
    public void daysCompareByCalendarDayNotByHours() {
        assertTrue(TimeUtil.isSameDay("2017-03-12 00:00:01", "2017-03-12 23:59:59"));
        // Two seconds apart across midnight are different days, and isTomorrow holds for them.
        assertFalse(TimeUtil.isSameDay("2017-03-11 23:59:59", "2017-03-12 00:00:01"));
        assertTrue(TimeUtil.isTomorrow("2017-03-11 23:59:59", "2017-03-12 00:00:01"));
        assertFalse(TimeUtil.isTomorrow("2017-03-12 00:00:01", "2017-03-12 23:59:59"));
    }

    @Test
    public void liveTimesCountDownAndOpenTheRoomEarly() {
        String now = "2017-03-12 15:30:00";
        // compare_date is true for an equal time and false for one a minute later.
        assertTrue(TimeUtil.compare_date(now, "2017-03-12 15:30:00"));
        assertFalse(TimeUtil.compare_date(now, "2017-03-12 15:31:00"));
        assertEquals("01小时02分03秒", TimeUtil.getDistanceTime(now, "2017-03-12 16:32:03"));
        // The later time may use slashes and omit the seconds. Whole days are shown as a 天 count
        // in front.
        assertEquals("2天00小时00分00秒", TimeUtil.getDistanceTime(now, "2017/03/14 15:30"));
        // dateTian counts whole days: exactly 24 hours later is 1, and one minute short of that is
        // 0.
        assertEquals(1, TimeUtil.dateTian(now.substring(0, 16), "2017-03-13 15:30", "yyyy-MM-dd HH:mm"));
        assertEquals(0, TimeUtil.dateTian(now.substring(0, 16), "2017-03-13 15:29", "yyyy-MM-dd HH:mm"));
        // the room opens 40 minutes before its start
        assertEquals(TimeUtil.date2TimeStamp("2017-03-12 15:30:00") - 40 * 60,
                TimeUtil.timeStringToDateDelay("2017-03-12 15:30:00", 40));
    }

    @Test
    public void playerPositionsShowHoursOnlyWhenThereAreAny() {
        // 999 ms is under one second, so it shows 00:00. 3599 s is the largest value without an
        // hour part.
        assertEquals("00:00", TimeUtil.stringForTime(999));
        assertEquals("59:59", TimeUtil.stringForTime(3599 * 1000));
        // 3605 s is 1 h 0 min 5 s. parseSecondToTime leaves the hour unpadded, while
        // getTimeFromSecond pads it to two digits.
        assertEquals("1:00:05", TimeUtil.parseSecondToTime(3605));
        assertEquals("01:00:05", TimeUtil.getTimeFromSecond("3605"));
    }
}
