package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * A facility of an activity slot, from facility or facilityAvailability entries:
 * {identifier, name, isAvailable}.
 */
@Parcel(Parcel.Serialization.FIELD)
public class LegendFacility {
    String identifier;
    String name;
    public boolean isAvailable;

    public LegendFacility() {
    }

    public LegendFacility(JSONObject object) {
        try {
            this.identifier = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.isAvailable = object.getBoolean("isAvailable");
        } catch (JSONException e) {
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The facility array sent with an activity slot when this facility is picked:
     * [{"identifier": id}].
     */
    public ArrayList<JSONObject> getFacilityIds() {
        ArrayList<JSONObject> ids = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("identifier", identifier);
        } catch (JSONException e) {
        }
        ids.add(obj);
        return ids;
    }
}
