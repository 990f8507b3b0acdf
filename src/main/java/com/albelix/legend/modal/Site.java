package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

import java.util.TimeZone;

/**
 * The location of a session: {identifier, name, timeZone}. Times are shown in the site's time
 * zone; without one the device zone is used.
 */
@Parcel(Parcel.Serialization.FIELD)
public class Site {
    String id;
    String name;
    String timeZoneId;

    public Site() {
    }

    public Site(JSONObject object) {
        try {
            this.id = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.timeZoneId = object.getString("timeZone");
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TimeZone getTimeZone() {
        if (timeZoneId == null) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(timeZoneId);
    }
}
