package com.albelix.home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the home screen lays out the modules ("LIST" or "GRID") and its header image.
 */
public class HomeLayout {

    public String layoutType = "LIST";
    public String headerImage;

    public HomeLayout() {
    }

    public HomeLayout(JSONObject object) {
        try {
            layoutType = object.getString("layoutType");
        } catch (JSONException e) {
        }
        try {
            if (!object.isNull("headerImage")) {
                headerImage = object.getString("headerImage");
            }
        } catch (JSONException e) {
        }
    }
}
