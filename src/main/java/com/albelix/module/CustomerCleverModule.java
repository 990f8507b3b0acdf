package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A module type whose screen is not part of this app; it keeps the common module fields.
 */
@Parcel
public class CustomerCleverModule extends Module {

    public CustomerCleverModule() {
        super();
    }

    public CustomerCleverModule(JSONObject arg) throws IOException, JSONException {
        // Module's default constructor runs first, so the defaults stand for keys the JSON lacks.
        this.readIO(arg);
    }
}
