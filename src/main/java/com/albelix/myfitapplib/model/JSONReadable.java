package com.albelix.myfitapplib.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that fills itself from server JSON.
 */
public interface JSONReadable {
    void readIO(JSONObject object) throws IOException, JSONException;
}
