/*
 * Stand-in for de.appsonair.android.utils.DateTimeUtil (not served): formats a date in a given
 * time zone with a caller's DateFormat, leaving the caller's format unchanged.
 */
package de.appsonair.android.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

    public static String getTimeZoneAdjustedDateString(DateFormat format, TimeZone timeZone, Date date) {
        if (date == null) {
            return null;
        }
        DateFormat zoned = (DateFormat) format.clone();
        if (timeZone != null) {
            zoned.setTimeZone(timeZone);
        }
        return zoned.format(date);
    }
}
