/*
 * Reads the list answer's "meta" object. Its nested Reservation holds only loginEnabled, which
 * stays null when absent, while eventDetailsAvailable falls back to true.
 */
package com.albelix.mfClass.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "meta" object of a list answer: whether events have a detail screen, and the reservation
 * settings of the list.
 */
public class MFMetaItems {
    /**
     * Defaults to true. An answer without the key, or with a non-boolean value, still treats
     * events as having a detail screen.
     */
    public Boolean eventDetailsAvailable = true;
    private Reservation reservation;

    public MFMetaItems(JSONObject object) throws JSONException, IOException {
        try {
            eventDetailsAvailable = object.getBoolean("eventDetailsAvailable");
        } catch (JSONException e) {
        }
        try {
            // A missing "reservation" object leaves this null. Reading
            // getReservation().getLoginEnabled() therefore needs a null check at both steps.
            reservation = new Reservation(object.getJSONObject("reservation"));
        } catch (JSONException e) {
        }
    }

    public Reservation getReservation() {
        return reservation;
    }

    public static class Reservation {
        private Boolean loginEnabled;

        public Reservation(JSONObject object) {
            try {
                loginEnabled = object.getBoolean("loginEnabled");
            } catch (JSONException e) {
            }
        }

        public Boolean getLoginEnabled() {
            return loginEnabled;
        }
    }
}
