package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A share template of a module (type "1" = Facebook share), passed along with the module through
 * Template$$Parcelable.
 */
@Parcel
public class Template implements JSONReadable {

    public String name;
    public String type;

    public Template() {
    }

    public Template(JSONObject object) throws IOException, JSONException {
        readIO(object);
    }

    @Override
    public void readIO(JSONObject object) throws IOException, JSONException {
        try {
            name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            type = object.getString("type");
        } catch (JSONException e) {
        }
    }
}
