/*
 * Parses one debt entry into public fields and formats its amount for display. Each JSON key is
 * read in its own try block, so a missing key leaves only that field null or 0.
 */
package com.albelix.legend.modal;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * An unpaid debt of the signed-in contact: {identifier, description, amount, currency, dueDate}.
 */
public class LegendDebt {
    public String description;
    public double amount;
    public String currency;
    public Date dueDate;

    public LegendDebt(JSONObject object) {
        try {
            this.description = object.getString("description");
        } catch (JSONException e) {
        }
        try {
            this.amount = object.getDouble("amount");
        } catch (JSONException e) {
        }
        try {
            this.currency = object.getString("currency");
        } catch (JSONException e) {
        }
        try {
            // A missing key, or a string that does not match the pattern, leaves dueDate null.
            this.dueDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(object.getString("dueDate"));
        } catch (JSONException | ParseException e) {
        }
    }

    public String getAmountToDisplay() {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        try {
            // Currency.getInstance throws NullPointerException for a null currency and
            // IllegalArgumentException for an unknown code. In either case the default locale's
            // currency is kept for formatting.
            numberFormat.setCurrency(Currency.getInstance(currency));
        } catch (IllegalArgumentException | NullPointerException e) {
        }
        return numberFormat.format(amount);
    }
}
