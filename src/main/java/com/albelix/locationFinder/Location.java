/*
 * Builds one location-finder entry from a JSON object. Only "name" is required. Each other field
 * is read in its own try, so a missing or mistyped key leaves just that field null and the rest
 * still load.
 */
package com.albelix.locationFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A club location as the location finder lists it.
 */
public class Location {

    public Integer id;
    public String name;
    public String address;
    public Double latitude;
    public Double longitude;
    public Double distance;
    public String phone;

    /**
     * A missing "name" makes the constructor throw JSONException before any other key is read, so
     * the caller gets no Location at all.
     */
    public Location(JSONObject object) throws JSONException {
        name = object.getString("name");
        try {
            id = object.getInt("id");
        } catch (JSONException e) {
        }
        try {
            address = object.getString("address");
        } catch (JSONException e) {
        }
        try {
            latitude = object.getDouble("latitude");
        } catch (JSONException e) {
        }
        try {
            longitude = object.getDouble("longitude");
        } catch (JSONException e) {
        }
        try {
            distance = object.getDouble("distance");
        } catch (JSONException e) {
        }
        try {
            phone = object.getString("phone");
        } catch (JSONException e) {
        }
    }
}
