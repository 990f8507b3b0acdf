/*
 * Reads a BL module from JSON. Module's readIO fills the common fields first, then the override
 * adds a base URL, an API key, two filter objects kept as JSON text, a login title and login
 * buttons. Each key is optional, and a missing or wrongly typed key leaves its field as it was.
 */
package com.albelix.module;

import com.albelix.login.LoginViewButton;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A BL booking module (classes, my bookings, favourites) with its login page settings. Keeps its
 * own filters besides Module's, as BLModule$$Parcelable writes both.
 */
@Parcel
public class BLModule extends Module {

    private String baseUrl;
    ArrayList<LoginViewButton> buttons = new ArrayList<>();
    private String apiKey;
    private String favouriteFilters;
    private String filters;
    private String loginViewTitle;

    public BLModule() {
        super();
    }

    public BLModule(JSONObject arg) throws IOException, JSONException {
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        // The common fields are read first, then this class's own keys.
        super.readIO(input);
        if (input != null) {
            try {
                baseUrl = input.getString("baseUrl");
            } catch (JSONException err) {}
            try {
                apiKey = input.getString("apiKey");
            } catch (JSONException err) {}
            try {
                // {"favouriteFilters":{"day":"mon"}} is kept as the text {"day":"mon"}. A value
                // that is not an object throws, and the field stays null.
                favouriteFilters = input.getJSONObject("favouriteFilters").toString();
            } catch (JSONException err) {}
            try {
                filters = input.getJSONObject("filters").toString();
            } catch (JSONException err) {}
            try {
                loginViewTitle = input.getString("loginViewTitle");
            } catch (JSONException err) {}
            try {
                // Buttons are appended to the existing list. An entry that is not an object ends
                // the loop, and the buttons added before it stay.
                JSONArray array = input.getJSONArray("buttons");
                for (int i = 0; i < array.length(); i++) {
                    buttons.add(new LoginViewButton(array.getJSONObject(i)));
                }
            } catch (JSONException err) {}
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns this class's own filters text, not Module's field of the same name.
     */
    @Override
    public String getFilters() {
        return filters;
    }

    public String getLoginViewTitle() {
        return loginViewTitle;
    }

    public ArrayList<LoginViewButton> getButtons() {
        return buttons;
    }
}
