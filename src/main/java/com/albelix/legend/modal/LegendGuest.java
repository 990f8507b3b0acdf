package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guest contact of the signed-in user, from contacts/guests: {identifier}. Its identifier is
 * sent as X-On-Behalf-Of for guest cart lines.
 */
public class LegendGuest {
    private String identifier;

    public LegendGuest(JSONObject object) {
        try {
            this.identifier = object.getString("identifier");
        } catch (JSONException e) {
        }
    }

    public String getIdentifier() {
        return identifier;
    }
}
