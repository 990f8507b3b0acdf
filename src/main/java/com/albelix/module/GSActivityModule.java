package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The GS activity module; its ListGrouping tells how a schedule list is grouped (also used by
 * LegendModule).
 */
@Parcel
public class GSActivityModule extends Module {

    public enum ListGrouping {
        SITES("SITES"),
        TYPES("TYPES");

        private final String value;

        ListGrouping(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public GSActivityModule() {
        super();
    }

    public GSActivityModule(JSONObject arg) throws IOException, JSONException {
        this.readIO(arg);
    }
}
