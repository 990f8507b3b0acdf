/*
 * MFScheduleItem builds this from its "reservation" key, and the no-argument constructor supplies
 * the default used when that key is absent. The booking and cancellation window strings are kept
 * as sent, without parsing. availability is an MFBookingAvailability that MFScheduleItem reads for
 * its badge text and full state.
 */
package com.albelix.mfClass.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking settings of an event and the member's reservation in it. Without a reservation object
 * the event is not bookable (enabled false) and not attended.
 */
public class MFReservation {
    public MFBookingAvailability availability;
    public Boolean attended = false;
    public String bookFrom;
    public String bookUntil;
    public String cancelFrom;
    public String cancelUntil;
    public String reservationId;
    private Boolean enabled = false;

    public MFReservation() {
    }

    public MFReservation(JSONObject object) {
        try {
            // Each boolean is read in its own try, so a missing "enabled" keeps false without
            // losing "attended" or the fields after it.
            enabled = object.getBoolean("enabled");
        } catch (JSONException e) {
        }
        try {
            attended = object.getBoolean("attended");
        } catch (JSONException e) {
        }
        try {
            // Without an "availability" object this stays null. getAvailableSpaceString and isFull
            // treat that as having no availability to show.
            availability = new MFBookingAvailability(object.getJSONObject("availability"));
        } catch (JSONException e) {
        }
        bookFrom = object.optString("bookFrom", null);
        bookUntil = object.optString("bookUntil", null);
        cancelFrom = object.optString("cancelFrom", null);
        cancelUntil = object.optString("cancelUntil", null);
        reservationId = object.optString("reservationId", null);
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
