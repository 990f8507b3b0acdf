package com.albelix.mfClass.model;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The licence a button needs before its action runs ("eligibility": licence and contextId), as
 * sent to LicenceCheckManager.licenceCheck.
 */
@Parcel
public class EventScheduleButtonEligibility {
    public String licence;
    public String contextId;

    public EventScheduleButtonEligibility() {
    }

    public EventScheduleButtonEligibility(JSONObject object) {
        licence = object.optString("licence", null);
        contextId = object.optString("contextId", null);
    }
}
