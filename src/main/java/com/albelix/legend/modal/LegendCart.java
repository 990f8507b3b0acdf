/*
 * Parses the cart JSON into typed fields and lists. Each key is read in its own try block, so a
 * missing or mistyped key leaves just that field at its default (null, 0, false or an empty list)
 * while the rest still parse. The cart currency is parsed before the items because each OrderItem
 * is given it as its fallback currency. getAmountWithCurrency formats any amount in the default
 * locale's currency style, using the cart currency when it is known.
 */
package com.albelix.legend.modal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in contact's open cart: {identifier, currency, totalPrice, creditAvailable,
 * creditApplied, items[], payments[], paymentsAvailable[]}. payments are the credit applied to the
 * cart; paymentsAvailable the credit it could still use.
 */
public class LegendCart {
    private String id;
    private Currency currency;
    private float totalPrice;
    private boolean creditAvailable;
    private boolean creditApplied;
    private ArrayList<OrderItem> items = new ArrayList<>();
    public List<LegendPayment> payments = new ArrayList<>();
    public List<LegendPayment> paymentsAvailable = new ArrayList<>();

    public LegendCart(JSONObject object) {
        try {
            this.id = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code. That is
            // caught, so currency stays null and formatting falls back to the locale's own
            // currency.
            this.currency = Currency.getInstance(object.getString("currency"));
        } catch (JSONException | IllegalArgumentException e) {
        }
        try {
            // Narrowed to float, so a JSON value such as 10.1 is held as the nearest float rather
            // than exactly.
            this.totalPrice = (float) object.getDouble("totalPrice");
        } catch (JSONException e) {
        }
        try {
            this.creditAvailable = object.getBoolean("creditAvailable");
        } catch (JSONException e) {
        }
        try {
            this.creditApplied = object.getBoolean("creditApplied");
        } catch (JSONException e) {
        }
        try {
            // An entry that is not an object throws out of the loop: entries parsed before it are
            // kept and later ones are dropped. The payment loops below behave the same way.
            JSONArray arr = object.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                items.add(new OrderItem(arr.getJSONObject(i), currency));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray arr = object.getJSONArray("payments");
            for (int i = 0; i < arr.length(); i++) {
                payments.add(new LegendPayment(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray arr = object.getJSONArray("paymentsAvailable");
            for (int i = 0; i < arr.length(); i++) {
                paymentsAvailable.add(new LegendPayment(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public boolean isCreditAvailable() {
        return creditAvailable;
    }

    public boolean isCreditApplied() {
        return creditApplied;
    }

    /**
     * For example, 12.5 with a GBP currency shows as £12.50 under an en-GB default locale.
     */
    public String getAmountWithCurrency(double amount) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        if (currency != null) {
            numberFormat.setCurrency(currency);
        }
        return numberFormat.format(amount);
    }
}
