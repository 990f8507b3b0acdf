/*
 * Holds one GS session built from the server's JSON. Only "id" is required: a null object or a
 * missing id raises IOException, which GSBookingApi turns into an error. Every other field is read
 * in its own try block, so a missing or mistyped field keeps its default (null, 0 or false)
 * without affecting the rest. The getters parse startTime and endTime through DateUtils and derive
 * the list's search text, time label, day section id and section title from them.
 */
package com.albelix.gsClass.modal;

import com.albelix.utils.DateUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One bookable GS session of the schedule list. Start and end are ISO-8601 UTC strings; the
 * booking fields describe the member the list was loaded for (the user, or the linked member).
 */
@Parcel
public class GSScheduleItem {
    public static final String PARCEL_KEY = "GSScheduleItem.PARCEL_KEY";

    public String id;
    public String title;
    public String description;
    public String startTime;
    public String endTime;
    public String location;
    public String instructor;
    public int available;
    public boolean booked;
    public boolean bookable;

    public GSScheduleItem() {
    }

    /**
     * The no-argument constructor stays for Parceler's read, which builds an empty instance and
     * then sets the fields.
     */
    public GSScheduleItem(JSONObject json) throws IOException {
        if (json == null) {
            throw new IOException("no session");
        }
        try {
            this.id = json.getString("id");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        try {
            this.title = json.getString("title");
        } catch (JSONException ignored) {
        }
        try {
            this.description = json.getString("description");
        } catch (JSONException ignored) {
        }
        try {
            this.startTime = json.getString("startTime");
        } catch (JSONException ignored) {
        }
        try {
            this.endTime = json.getString("endTime");
        } catch (JSONException ignored) {
        }
        try {
            this.location = json.getString("location");
        } catch (JSONException ignored) {
        }
        try {
            this.instructor = json.getString("instructor");
        } catch (JSONException ignored) {
        }
        try {
            this.available = json.getInt("available");
        } catch (JSONException ignored) {
        }
        try {
            this.booked = json.getBoolean("booked");
        } catch (JSONException ignored) {
        }
        try {
            this.bookable = json.getBoolean("bookable");
        } catch (JSONException ignored) {
        }
    }

    public Date getStartTime() {
        return DateUtils.getDateFromISO8601_SSS_String(startTime);
    }

    public Date getEndTime() {
        return DateUtils.getDateFromISO8601_SSS_String(endTime);
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    /**
     * Text the list search matches against: title, location and instructor.
     */
    public String getSearchIndex() {
        StringBuilder index = new StringBuilder();
        // Each present part is followed by a space except the instructor, so a title "Yoga", a
        // location "Hall" and no instructor give "Yoga Hall " with a trailing space.
        if (title != null) index.append(title).append(' ');
        if (location != null) index.append(location).append(' ');
        if (instructor != null) index.append(instructor);
        return index.toString();
    }

    /**
     * "HH:mm - HH:mm" in the device's zone, or "" without a start.
     */
    public String getTimeForList() {
        Date start = getStartTime();
        if (start == null) {
            return "";
        }
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String text = time.format(start);
        Date end = getEndTime();
        // Without an end time only the start appears, for example "09:00"; with an end time the
        // label reads "09:00 - 10:00".
        if (end != null) {
            text = text + " - " + time.format(end);
        }
        return text;
    }

    /**
     * Sticky header id: the start day as yyyyMMdd in the device's zone, so rows of one day share a
     * header.
     */
    public long getListSectionId() {
        Date start = getStartTime();
        if (start == null) {
            // When getStartTime gives null, the item falls into section 0.
            return 0;
        }
        // Locale.US keeps the digits ASCII so parseLong can read them, and because the digits run
        // year, month, day, a later day always gives a larger id.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(start));
    }

    public String getSectionTitle() {
        Date start = getStartTime();
        if (start == null) {
            return "";
        }
        // Formats the start as a full weekday name, the day number and a full month name in the
        // device's language.
        return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(start);
    }
}
