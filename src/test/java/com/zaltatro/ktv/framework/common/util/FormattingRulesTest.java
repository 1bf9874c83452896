/*
 * Checks TimeUtils' hour-minute-second text and its day and period counts, and PercentFormatter's
 * text, against fixed inputs.
 */
package com.zaltatro.ktv.framework.common.util;

import static org.junit.Assert.assertEquals;

import com.zaltatro.ktv.android.audition.util.PercentFormatter;

import org.junit.Test;

/** The count and time formatting the screens show. */
public class FormattingRulesTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        // 3725 s is 1 h 2 min 5 s. formatDuration takes seconds and always shows the hour field.
        assertEquals("01:02:05", TimeUtils.formatDuration(3725));
        assertEquals("00:02:05", TimeUtils.formatDuration(125));
        assertEquals("00:00:09", TimeUtils.formatDuration(9));
        assertEquals("01:00:01", TimeUtils.formatPlayTime(3601000L));
        // formatPlayTime takes milliseconds and drops a zero hour field: 125999 ms is 125 s, shown
        // as 02:05.
        assertEquals("02:05", TimeUtils.formatPlayTime(125999L));
    }

    @Test
    public void periodsAndDaysBetweenTwoTimes() {
        long day = 24L * 3600 * 1000;
        // Times one millisecond apart already count as one day, and the order of the two times
        // does not matter.
        assertEquals("any part of a day counts", 1, TimeUtils.daysBetween(0, 1));
        assertEquals(3, TimeUtils.daysBetween(3 * day, 0));
        assertEquals(10, TimeUtils.countPeriods(0, 10 * day, 0));
        assertEquals(2, TimeUtils.countPeriods(0, 730 * day, 2));
    }

    @Test
    public void percentKeepsOneDecimal() {
        // 12.345 keeps one decimal as 12.3, and 5 gets a trailing .0.
        assertEquals("12.3%", PercentFormatter.formatPercent(12.345f));
        assertEquals("5.0%", PercentFormatter.formatPercent(5f));
    }
}
