package com.albelix.shopFront.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The badge drawn on a playlist item (e.g. "LIVE", "NEW"): its text and colours.
 */
public class PlayListBadge {

    public String text;
    public String textColor;
    public String backgroundColor;

    public PlayListBadge(JSONObject json) throws JSONException {
        try {
            this.text = json.getString("text");
        } catch (JSONException e) {
        }
        try {
            this.textColor = json.getString("textColor");
        } catch (JSONException e) {
        }
        try {
            this.backgroundColor = json.getString("backgroundColor");
        } catch (JSONException e) {
        }
    }
}
