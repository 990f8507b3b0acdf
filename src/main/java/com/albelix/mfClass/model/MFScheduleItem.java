/*
 * Parses one event object into public fields through readIO, then offers display helpers. These
 * format times in the event's own zone, pick badge text, colours and drawables from bookingStatus
 * and the reservation's availability, and build keys for list sections, filtering and search. The
 * constructor and MFScheduleItem$$Parcelable both go through readIO, so a new field must be parsed
 * there to survive a parcel round trip; only isDetailsAvailable is set outside it. The string and
 * colour helpers go through App.instance().
 */
package com.albelix.mfClass.model;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.utils.DateUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One MF event as the booking server sends it. Every key is read in its own try, so a missing key
 * leaves only its field at the default. The JSON text it was read from is kept in json, which is
 * what MFScheduleItem$$Parcelable carries.
 */
@Parcel
public class MFScheduleItem implements JSONReadable {

    /**
     * Holds the exact text of the object last passed to readIO; the parcel rebuilds the whole item
     * from it.
     */
    public String json;
    public String id;
    public String eventId;
    public String title;
    public String secondaryName;
    public String description;
    /**
     * readIO never touches this, so it stays true unless set after parsing. The parcel carries it
     * beside json.
     */
    public Boolean isDetailsAvailable = true;
    public Date startTime;
    public Date endTime;
    public Integer duration;
    public String timezone;
    public Site site;
    public Named type;
    public Named leader;
    public Named levels;
    public CellTheme cellTheme;
    /**
     * Starts as an empty MFReservation, so reading getEnabled() gives false rather than failing
     * when the answer has no "reservation" key.
     */
    public MFReservation reservation = new MFReservation();
    /**
     * fromString never returns null, so both status fields hold UNKNOWN whenever the key is absent
     * or its text is unrecognised.
     */
    public MFEventStatusType eventStatus = MFEventStatusType.UNKNOWN;
    public MFSessionStatusType bookingStatus = MFSessionStatusType.UNKNOWN;
    public String availBadgeColor;
    public String bookedBadgeColor;
    public String providerId;
    public String providerType;
    public String selectedSpotLabel;
    /**
     * readIO adds to this list in the order of the "buttons" array and does not clear it first.
     */
    public ArrayList<MFEventScheduleButtons> buttons = new ArrayList<>();

    public MFScheduleItem() {
    }

    public MFScheduleItem(JSONObject object) throws IOException, JSONException {
        readIO(object);
    }

    /**
     * An object without "id" is not an event: that throws JSONException, so callers can fall back
     * to another shape of the answer.
     */
    @Override
    public void readIO(JSONObject object) throws IOException, JSONException {
        // The text is stored before "id" is checked, so even an object rejected for lacking an id
        // leaves its text in json.
        this.json = object.toString();
        this.id = object.getString("id");
        try {
            this.eventId = object.getString("eventId");
        } catch (JSONException e) {
            // Once readIO gets past the id, eventId always has a value: it falls back to id when
            // the key is absent.
            this.eventId = this.id;
        }
        try {
            this.title = object.getString("title");
        } catch (JSONException e) {
        }
        try {
            this.secondaryName = object.getString("secondaryName");
        } catch (JSONException e) {
        }
        try {
            this.description = object.getString("description");
        } catch (JSONException e) {
        }
        try {
            this.timezone = object.getString("timezone");
        } catch (JSONException e) {
        }
        try {
            // A missing key leaves the time null. Only JSONException is caught here, and the date
            // text is handed to DateUtils exactly as sent.
            this.startTime = DateUtils.getDateFromISO8601_SSS_String(object.getString("startTime"));
        } catch (JSONException e) {
        }
        try {
            this.endTime = DateUtils.getDateFromISO8601_SSS_String(object.getString("endTime"));
        } catch (JSONException e) {
        }
        try {
            // Without "duration", the value is derived in whole minutes from the two times parsed
            // above, which is why they must be read first.
            this.duration = object.getInt("duration");
        } catch (JSONException e) {
            if (startTime != null && endTime != null) {
                // Start 10:00 and end 10:45 differ by 2,700,000 ms, and dividing by 60000 gives
                // 45. The division truncates, so 45 min 59 s also gives 45, and a missing time
                // leaves duration null.
                this.duration = (int) ((endTime.getTime() - startTime.getTime()) / 60000);
            }
        }
        try {
            // The server key is "location", but it fills the site field.
            this.site = new Site(object.getJSONObject("location"));
        } catch (JSONException e) {
        }
        try {
            this.type = new Named(object.getJSONObject("type"));
        } catch (JSONException e) {
        }
        try {
            this.leader = new Named(object.getJSONObject("leader"));
        } catch (JSONException e) {
        }
        try {
            // The singular "level" key fills the levels field.
            this.levels = new Named(object.getJSONObject("level"));
        } catch (JSONException e) {
        }
        try {
            this.cellTheme = new CellTheme(object.getJSONObject("cellTheme"));
        } catch (JSONException e) {
        }
        try {
            this.reservation = new MFReservation(object.getJSONObject("reservation"));
        } catch (JSONException e) {
        }
        try {
            this.eventStatus = MFEventStatusType.fromString(object.getString("eventStatus"));
        } catch (JSONException e) {
        }
        try {
            this.bookingStatus = MFSessionStatusType.fromString(object.getString("bookingStatus"));
        } catch (JSONException e) {
        }
        try {
            this.availBadgeColor = object.getString("availBadgeColor");
        } catch (JSONException e) {
        }
        try {
            this.bookedBadgeColor = object.getString("bookedBadgeColor");
        } catch (JSONException e) {
        }
        try {
            this.providerId = object.getString("providerId");
        } catch (JSONException e) {
        }
        try {
            this.providerType = object.getString("providerType");
        } catch (JSONException e) {
        }
        try {
            this.selectedSpotLabel = object.getString("selectedSpotLabel");
        } catch (JSONException e) {
        }
        try {
            JSONArray array = object.getJSONArray("buttons");
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws and ends the loop; the buttons added before it are
                // kept.
                buttons.add(new MFEventScheduleButtons(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public TimeZone getTimeZone() {
        // A missing zone falls back to the device zone. TimeZone.getTimeZone returns GMT for an id
        // it does not recognise.
        return timezone != null ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault();
    }

    private String format(String pattern, Date date, TimeZone zone) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // keeps its time zone as state.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(date);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public Site getSite() {
        return site;
    }

    public Named getType() {
        return type;
    }

    public Named getLeader() {
        return leader;
    }

    public CellTheme getCellTheme() {
        return cellTheme;
    }

    public MFReservation getReservation() {
        return reservation;
    }

    private String timeFormat(Context context) {
        // Follows the device's 12- or 24-hour setting. 18:30 shows as "18:30", or as "06:30 PM" in
        // an English locale.
        return android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    public String getTimeForList(Context context) {
        if (startTime == null) {
            return null;
        }
        return format(timeFormat(context), startTime, getTimeZone());
    }

    public String getTimeToForList(Context context) {
        // Unlike getTimeForList, this has no null check on endTime.
        return format(timeFormat(context), endTime, getTimeZone());
    }

    public String getToTimeToDisplay() {
        // Always uses 24-hour text, whatever the device setting.
        return format("HH:mm", endTime, getTimeZone());
    }

    /**
     * A missing start time gives null.
     */
    public String getDateToDisplay() {
        if (startTime == null) {
            return null;
        }
        // The pattern gives the short weekday, two-digit day, short month name and four-digit year
        // in the device locale and the event's zone.
        return format("EEE dd MMM yyyy", startTime, getTimeZone());
    }

    public String getLocationToDisplay() {
        return site != null ? site.getName() : null;
    }

    /**
     * "n spaces" while places are left, the waiting list length once the event is full and it
     * keeps one, else "Full"; null when the event has no availability.
     */
    public String getAvailableSpaceString() {
        // Each link in the chain may be null, and any null gives no text instead of a badge.
        if (reservation == null || reservation.availability == null || reservation.availability.getAvailable() == null) {
            return null;
        }
        MFBookingAvailability availability = reservation.availability;
        int available = availability.getAvailable();
        if (available > 0) {
            // The plural form follows the count: 1 picks the singular form and 3 the plural, with
            // the number substituted.
            return App.instance().getResources().getQuantityString(R.plurals.mf_spaces_left, available, available);
        }
        // This is reached only when available is 0 or below. A waitlist of 4 gives the waitlist
        // text with 4; a waitlist of 0 or null gives the full text.
        if (availability.getWaitlist() != null && availability.getWaitlist() > 0) {
            return App.instance().getString(R.string.mf_availability_waitlist, availability.getWaitlist());
        }
        return App.instance().getString(R.string.mf_availability_full);
    }

    public boolean isFull() {
        // Unknown availability counts as not full, so the colour and drawable helpers then show
        // the available style.
        return reservation != null && reservation.availability != null
                && reservation.availability.getAvailable() != null && reservation.availability.getAvailable() <= 0;
    }

    public int availabilityDisplayColor() {
        return ContextCompat.getColor(App.instance(), isFull() ? R.color.android_full_badge_red_color : R.color.android_book_yes_color);
    }

    public int availabilityDisplayDrawable() {
        return isFull() ? R.drawable.mf_badge_full_bg : R.drawable.mf_badge_available_bg;
    }

    public String getEventStatusDisplayShortName() {
        // Only a cancelled event has a label; scheduled and unknown events give null.
        if (eventStatus == MFEventStatusType.CANCELLED) {
            return App.instance().getString(R.string.mf_event_status_cancelled);
        }
        return null;
    }

    /**
     * Short list labels; a status the member has no booking in gives null.
     */
    public String getBookingStatusDisplayShortName() {
        switch (bookingStatus) {
            case BOOKED:
                return App.instance().getString(R.string.mf_booking_status_booked);
            case WAITLISTED:
                return App.instance().getString(R.string.mf_booking_status_waitlisted);
            case IN_BASKET:
                return App.instance().getString(R.string.mf_booking_status_in_basket);
            case CANCELLED:
                return App.instance().getString(R.string.mf_booking_status_cancelled);
            default:
                return null;
        }
    }

    public int getBookingStatusBgResource() {
        // WAITLISTED and IN_BASKET share the neutral style with NOT_BOOKED and UNKNOWN. Only
        // BOOKED and CANCELLED get the available or full style, and getBookingStatusBgColor
        // follows the same split.
        switch (bookingStatus) {
            case BOOKED:
                return R.drawable.mf_badge_available_bg;
            case CANCELLED:
                return R.drawable.mf_badge_full_bg;
            default:
                return R.drawable.mf_badge_other_bg;
        }
    }

    public int getBookingStatusBgColor() {
        switch (bookingStatus) {
            case BOOKED:
                return ContextCompat.getColor(App.instance(), R.color.android_book_yes_color);
            case CANCELLED:
                return ContextCompat.getColor(App.instance(), R.color.android_full_badge_red_color);
            default:
                return ContextCompat.getColor(App.instance(), R.color.subtext_grey);
        }
    }

    /**
     * The start day as yyyyMMdd in the event's time zone, so rows of one day share a header; 0
     * without a start time.
     */
    public long getListSectionId() {
        if (startTime == null) {
            return 0;
        }
        // Year, month and day concatenated as digits form a number that grows with the day, so ids
        // sort in calendar order. Because it uses the event's zone, an event at 23:30 UTC in a
        // zone two hours ahead falls on the next day.
        return Long.parseLong(format("yyyyMMdd", startTime, getTimeZone()));
    }

    public String getSectionTitle() {
        return getSectionTitle(timezone);
    }

    public String getSectionTitle(String tz) {
        if (startTime == null) {
            return "";
        }
        // A non-null tz overrides the event's zone; null falls back to the event's zone, then to
        // the device default.
        TimeZone zone = tz != null ? TimeZone.getTimeZone(tz) : getTimeZone();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormat.setTimeZone(zone);
        // Produces the full weekday name, a comma, then the medium-style date in the default
        // locale, both computed in the same zone so the two halves agree near midnight.
        return format("EEEE", startTime, zone) + ", " + dateFormat.format(startTime);
    }

    /**
     * The status the filter's "status" section matches on: the member's booking first, else
     * whether places are left.
     */
    public String getFilterStatus() {
        // A booking label takes precedence: a full event the member has booked gives the booked
        // label, not the full one.
        String booking = getBookingStatusDisplayShortName();
        if (booking != null) {
            return booking;
        }
        if (reservation == null || reservation.availability == null) {
            // With no booking label and no availability, the event has no status for the filter to
            // match.
            return null;
        }
        return App.instance().getString(isFull() ? R.string.mf_availability_full : R.string.mf_availability_available);
    }

    public String getSearchIndex() {
        StringBuilder index = new StringBuilder();
        // Joins title, secondary name, description, leader name and location in that order,
        // skipping nulls. Each part is followed by a space, so the result has a trailing space and
        // is empty when all parts are null. Case is left as sent.
        for (String part : new String[]{title, secondaryName, description, leader != null ? leader.getName() : null, getLocationToDisplay()}) {
            if (part != null) {
                index.append(part).append(' ');
            }
        }
        return index.toString();
    }

    /** The event's place: id and name. */
    public static class Site {
        public String locId;
        public String name;

        public Site() {
        }

        public Site(JSONObject object) {
            locId = object.optString("id", null);
            name = object.optString("name", null);
        }

        public String getLocId() {
            return locId;
        }

        public String getName() {
            return name;
        }
    }

    /** A type, leader or level: id and name. */
    public static class Named {
        public String id;
        public String name;

        public Named() {
        }

        public Named(JSONObject object) {
            id = object.optString("id", null);
            name = object.optString("name", null);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** The highlight badge of a row: text and colours (hex without '#'). */
    public static class CellTheme {
        public String text;
        public String backgroundColor;
        public String fontColor;

        public CellTheme() {
        }

        public CellTheme(JSONObject object) {
            text = object.optString("text", null);
            // Missing colours fall back to the fixed hex values shown. getBackgroundColor and
            // getFontColor add '#' before Color.parseColor, which throws IllegalArgumentException
            // unless the value is 6 or 8 hex digits.
            backgroundColor = object.optString("backgroundColor", "2196F3");
            fontColor = object.optString("fontColor", "FFFFFF");
        }

        public String getText() {
            return text;
        }

        public int getBackgroundColor() {
            return Color.parseColor("#" + backgroundColor);
        }

        public int getFontColor() {
            return Color.parseColor("#" + fontColor);
        }
    }

    public enum MFPaymentStatusType {
        SUCCESS("success"),
        FAILURE("failure"),
        CANCEL("cancel");

        private final String value;

        MFPaymentStatusType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown text gives FAILURE.
         */
        public static MFPaymentStatusType fromString(String text) {
            for (MFPaymentStatusType e : values()) {
                if (e.value.equalsIgnoreCase(text)) {
                    return e;
                }
            }
            return FAILURE;
        }
    }
}
