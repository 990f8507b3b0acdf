/*
 * Holds the shop front module's section switches, its id, a URL and the tab opened first, on top
 * of Module's common fields. readIO lets Module read the shared keys, then reads each of this
 * class's keys inside its own try. A missing or mistyped key leaves that field at its initial
 * value, which is false for the switches and DISCOVER for the tab.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The shop front (on-demand and live video) module: which sections are on and the tab opened
 * first.
 */
@Parcel
public class ShopFrontModule extends Module {

    /**
     * The tabs that can be opened first; the JSON value must match a constant name exactly.
     */
    public enum Tab {
        DISCOVER, ON_DEMAND, LIVE, FAVOURITES
    }

    String shopFrontId;
    boolean completedWorkoutsEnabled = false;
    boolean discoveryEnabled = false;
    boolean recentlyViewedEnabled = false;
    boolean favouritesEnabled = false;
    /**
     * DISCOVER stays the default whenever the JSON has no usable tabDefault.
     */
    Tab tabDefault = Tab.DISCOVER;
    String url;

    public ShopFrontModule() {
        super();
    }

    public ShopFrontModule(JSONObject arg) throws IOException, JSONException {
        // The implicit super() and the field initializers run first, so the defaults are in place
        // before readIO reads the JSON.
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        super.readIO(input);
        if (input != null) {
            try {
                // getString throws on a missing key, and the catch leaves shopFrontId null.
                shopFrontId = input.getString("shopFrontId");
            } catch (JSONException err) {}
            try {
                completedWorkoutsEnabled = input.getBoolean("completedWorkoutsEnabled");
            } catch (JSONException err) {}
            try {
                discoveryEnabled = input.getBoolean("discoveryEnabled");
            } catch (JSONException err) {}
            try {
                recentlyViewedEnabled = input.getBoolean("recentlyViewedEnabled");
            } catch (JSONException err) {}
            try {
                favouritesEnabled = input.getBoolean("favouritesEnabled");
            } catch (JSONException err) {}
            try {
                // Enum.valueOf is case-sensitive: "LIVE" gives Tab.LIVE, while "live" throws
                // IllegalArgumentException, which is caught, so tabDefault stays DISCOVER.
                tabDefault = Tab.valueOf(input.getString("tabDefault"));
            } catch (JSONException | IllegalArgumentException err) {}
            try {
                url = input.getString("url");
            } catch (JSONException err) {}
        }
    }
}
