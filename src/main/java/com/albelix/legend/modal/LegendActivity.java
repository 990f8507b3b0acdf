package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The activity a session or slot belongs to, from the first entry of its activity array.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendActivity {
    String identifier;
    String name;

    public LegendActivity() {
    }

    public LegendActivity(JSONObject object) {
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
