package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The membership card module: a banner image and how the member code is shown.
 */
@Parcel
public class MembershipCardModule extends Module {

    private String bannerImage;
    private String codeDisplayType;

    public MembershipCardModule() {
        super();
    }

    public MembershipCardModule(JSONObject arg) throws IOException, JSONException {
        this.readIO(arg);
    }

    @Override
    public void readIO(JSONObject input) throws IOException, JSONException {
        super.readIO(input);
        if (input != null) {
            try {
                // The JSON key is "image", as for LegendModule's banner.
                bannerImage = input.getString("image");
            } catch (JSONException err) {}
            try {
                codeDisplayType = input.getString("codeDisplayType");
            } catch (JSONException err) {}
        }
    }
}
