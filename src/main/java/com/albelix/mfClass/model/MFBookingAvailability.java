/*
 * Turns the "availability" object of a reservation into four nullable counts. MFReservation builds
 * it, and MFScheduleItem reads getAvailable and getWaitlist to choose the badge text and decide
 * whether the event is full.
 */
package com.albelix.mfClass.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places of an event: capacity, booked attendees, places left and the waiting list length. A
 * missing key stays null.
 */
public class MFBookingAvailability {
    private Integer capacity;
    private Integer attendees;
    private Integer available;
    private Integer waitlist;

    /**
     * Each key is read in its own try. An absent or non-numeric value leaves only that count null
     * and does not stop the rest. For example, a body with capacity and available but no waitlist
     * gives a null waitlist.
     */
    public MFBookingAvailability(JSONObject object) {
        try {
            capacity = object.getInt("capacity");
        } catch (JSONException e) {
        }
        try {
            attendees = object.getInt("attendees");
        } catch (JSONException e) {
        }
        try {
            available = object.getInt("available");
        } catch (JSONException e) {
        }
        try {
            waitlist = object.getInt("waitlist");
        } catch (JSONException e) {
        }
    }

    public Integer getCapacity() {
        return capacity;
    }

    public Integer getAttendees() {
        return attendees;
    }

    public Integer getAvailable() {
        return available;
    }

    public Integer getWaitlist() {
        return waitlist;
    }
}
