package com.albelix.home;

import com.albelix.module.Module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The location finder module: lists the club's nearest locations (LocationRequest).
 */
@Parcel
public class LocationFinderModule extends Module {

    public LocationFinderModule() {
        super();
    }

    public LocationFinderModule(JSONObject arg) throws IOException, JSONException {
        this.readIO(arg);
    }
}
