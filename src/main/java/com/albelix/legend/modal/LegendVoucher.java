package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voucher that can be applied to a cart item: {identifier, name, description}. selected marks
 * the one picked in the voucher list.
 */
public class LegendVoucher {
    private String id;
    private String name;
    private String description;
    public boolean selected = false;

    public LegendVoucher(JSONObject object) {
        try {
            this.id = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.description = object.getString("description");
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
