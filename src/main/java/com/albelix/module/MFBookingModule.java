/*
 * Keeps the booking module's time zone, basket flag and filter configuration text on top of
 * Module's common fields. readIO lets Module read the shared keys first and then reads this
 * class's three keys. Each key sits in its own try, so a missing or wrongly typed value leaves
 * only that field as it was.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The MF booking module (classes, my bookings, favourites): the club's time zone, whether the
 * basket is shown, and the labels of the schedule filter.
 */
@Parcel
public class MFBookingModule extends Module {

    public String timezone;
    private boolean isShowBasket = false;
    private String filterConfigurations;

    public MFBookingModule() {
        super();
    }

    public MFBookingModule(JSONObject arg) throws IOException, JSONException {
        // The implicit super() and the field initializers run before readIO, so isShowBasket stays
        // false unless the JSON sets it.
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        // super.readIO receives the input before the null check below, so null input is handled by
        // Module's own code; the check guards only this class's keys.
        super.readIO(input);
        if (input != null) {
            try {
                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // timezone unchanged instead of storing the text "null".
                if (!input.isNull("timezone")) {
                    timezone = input.getString("timezone");
                }
            } catch (JSONException err) {}
            try {
                // getBoolean throws on a missing or non-boolean value; the empty catch keeps the
                // current value, which is false for a new instance.
                setIsShowBasket(input.getBoolean("isShowBasket"));
            } catch (JSONException err) {}
            // getJSONObject throws when the value is absent or is not an object, so a string or an
            // array leaves filterConfigurations unchanged.
            try {
                // Kept as JSON text, like Module's filters.
                setFilterConfigurations(input.getJSONObject("filterConfigurations").toString());
            } catch (JSONException err) {}
        }
    }

    public boolean getIsShowBasket() {
        return isShowBasket;
    }

    public void setIsShowBasket(boolean isShowBasket) {
        this.isShowBasket = isShowBasket;
    }

    public String getFilterConfigurations() {
        return filterConfigurations;
    }

    public void setFilterConfigurations(String filterConfigurations) {
        this.filterConfigurations = filterConfigurations;
    }
}
