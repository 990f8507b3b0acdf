package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment on a cart or cart item (an applied voucher or account credit), or a payment the cart
 * could still use: {identifier, name, amount, useableValue}.
 */
public class LegendPayment {
    private String id;
    private String name;
    public double amount;
    private double useableValue;

    public LegendPayment(JSONObject object) {
        try {
            this.id = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.amount = object.getDouble("amount");
        } catch (JSONException e) {
        }
        try {
            this.useableValue = object.getDouble("useableValue");
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getUseableValue() {
        return useableValue;
    }
}
