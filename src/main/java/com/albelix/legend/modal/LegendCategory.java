/*
 * Holds a category's identifier and name. The JSON constructor reads each key separately so a
 * missing one stays null, and the no-argument constructor lets the Parcelable wrapper build an
 * empty instance and set the package-visible fields directly.
 */
package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The category of a session, from the first entry of its category array.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendCategory {
    String identifier;
    String name;

    public LegendCategory() {
    }

    public LegendCategory(JSONObject object) {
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
