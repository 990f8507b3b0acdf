package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The type of an activity, from the first entry of its broader array: {identifier, name}.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendActivityType {
    String identifier;
    String name;

    public LegendActivityType() {
    }

    public LegendActivityType(JSONObject object) {
        try {
            this.identifier = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
