package com.albelix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing shared by the screens. ISO strings are UTC ("Z"); display strings
 * use the device's time zone and locale.
 */
public class DateUtils {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String ISO_SSS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getISO8601StringFromDate(Date date) {
        return date == null ? null : utcFormat(ISO).format(date);
    }

    public static String getISO8601StringFromDateWithMilliSecEn(Date date) {
        return date == null ? null : utcFormat(ISO_SSS).format(date);
    }

    /**
     * The current time as an ISO string in UTC, with milliseconds.
     */
    public static String getLocalTimeUTCString() {
        return getISO8601StringFromDateWithMilliSecEn(new Date());
    }

    /**
     * Parses "2024-05-01T10:00:00.000Z"; the form without milliseconds is accepted too. Null when
     * the text is neither.
     */
    public static Date getDateFromISO8601_SSS_String(String text) {
        if (text == null) {
            return null;
        }
        try {
            return utcFormat(ISO_SSS).parse(text);
        } catch (ParseException e) {
            try {
                return utcFormat(ISO).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /**
     * Day label such as "Wed, 1 May" in the device's zone.
     */
    public static String getLocalTimeDayString(Date date) {
        return new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(date);
    }

    /**
     * Time such as "10:00" in the device's zone.
     */
    public static String getLocalTimeString(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Shows an ISO date as "1 May 2024, 10:00" in the device's zone; text that does not parse is
     * shown as it is.
     */
    public static String getDateAndTimeToDisplay(String isoDate) {
        Date date = getDateFromISO8601_SSS_String(isoDate);
        if (date == null) {
            return isoDate;
        }
        return new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault()).format(date);
    }

    private static Calendar calendarIn(String timeZone) {
        return Calendar.getInstance(timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault());
    }

    /**
     * Midnight at the start of the day dayOffset days after date's day, in the given zone (the
     * device's when null).
     */
    public static Date getStartOfDayInLocal(Date date, int dayOffset, String timeZone) {
        Calendar cal = calendarIn(timeZone);
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The last second of date's own day in the given zone. dayOffset is the day tab the window
     * belongs to: date already lies in that day (today's instant for tab 0, the start of the day
     * from getStartOfDayInLocal for the others), so it does not move the date again.
     */
    public static Date getEndOfDayInLocal(Date date, int dayOffset, String timeZone) {
        Calendar cal = calendarIn(timeZone);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
