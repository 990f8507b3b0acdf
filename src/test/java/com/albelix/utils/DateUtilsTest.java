/*
 * Plain JUnit tests of DateUtils' day windows in a named zone and of Utils.parseDuration; dates
 * are checked as London wall-clock text through inLondon.
 */
package com.albelix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The day windows of the MF schedule's day tabs and the Legend durations. */
public class DateUtilsTest {

    private static String inLondon(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return f.format(date);
    }

    @Test
    public void dayTabCoversOneWholeDayInTheModulesZone() {
        // 23:30 UTC on 30 June is already 1 July in London (BST)
        Date now = DateUtils.getDateFromISO8601_SSS_String("2026-06-30T23:30:00.000Z");
        // In London, now falls on 1 July, so an offset of 2 days gives the start of 3 July.
        Date from = DateUtils.getStartOfDayInLocal(now, 2, "Europe/London");
        Date until = DateUtils.getEndOfDayInLocal(from, 2, "Europe/London");

        assertEquals("2026-07-03 00:00:00", inLondon(from));
        assertEquals("2026-07-03 23:59:59", inLondon(until));
        // With offset 0, the end of day is 1 July in London, not 30 June as in UTC.
        assertEquals("2026-07-01 23:59:59", inLondon(DateUtils.getEndOfDayInLocal(now, 0, "Europe/London")));
        // Midnight of 3 July in BST (UTC+1) is 23:00 UTC on 2 July.
        assertEquals("2026-07-02T23:00:00Z", DateUtils.getISO8601StringFromDate(from));
    }

    @Test
    public void legendDurationsAreReadAsSeconds() {
        // 1 h 30 min is 3600 + 1800 seconds, and P1DT2H is 86400 + 7200 seconds.
        assertEquals(5400, Utils.parseDuration("PT1H30M"));
        assertEquals(93600, Utils.parseDuration("P1DT2H"));
        // A bare number is read as seconds, and text that cannot be parsed gives 0.
        assertEquals(45, Utils.parseDuration("45"));
        assertEquals(0, Utils.parseDuration("soon"));
    }
}
