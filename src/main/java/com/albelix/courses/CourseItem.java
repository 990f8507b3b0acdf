package com.albelix.courses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course of the account (GetAccountInfoApi keeps a list of them).
 */
public class CourseItem {

    public Long id;
    public String name;
    public String description;

    public CourseItem() {
    }

    public CourseItem(JSONObject object) {
        try {
            id = object.getLong("id");
        } catch (JSONException e) {
        }
        try {
            name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            description = object.getString("description");
        } catch (JSONException e) {
        }
    }
}
