/*
 * Holds a session leader's identifier and name. The JSON constructor reads each key in its own try
 * block so a missing one stays null, and the no-argument constructor lets the Parcelable wrapper
 * create an empty leader and fill the fields directly.
 */
package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A session leader from the feed's leader array: {identifier, name}.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendLeader {
    String identifier;
    String name;

    public LegendLeader() {
    }

    public LegendLeader(JSONObject object) {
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
