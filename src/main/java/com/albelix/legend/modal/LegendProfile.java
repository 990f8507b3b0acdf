/*
 * Reads the strike record out of a user metadata object into nested holder objects. Nothing is
 * built unless a strikes object is present. After that, each scalar key is read separately, so a
 * missing key leaves that field at false, 0 or null. Active strikes are collected into a list,
 * each with an optional date and reason string.
 */
package com.albelix.legend.modal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Legend profile kept in the Legend user's metadata JSON. Only the strike record is read:
 * {"strikes": {currentlyBanned, activeStrikesCount, strikesLeftToBan, banStartDate, banEndDate,
 * activeStrikes: [{date, reason}]}}.
 */
public class LegendProfile {

    /**
     * Stays null when the metadata has no strikes object, so callers must check it before use.
     */
    public LegendStrikes strikes;

    public static class LegendStrikes {
        public boolean currentlyBanned;
        public int activeStrikesCount;
        public int strikesLeftToBan;
        public List<LegendStrike> activeStrikes = new ArrayList<>();
        public String banStartDateString;
        public String banEndDateString;
    }

    public static class LegendStrike {
        public String date;
        public String reason;
    }

    public LegendProfile(JSONObject userMetaData) {
        // optJSONObject returns null for a missing or non-object value instead of throwing.
        JSONObject obj = userMetaData.optJSONObject("strikes");
        if (obj == null) {
            return;
        }
        strikes = new LegendStrikes();
        try {
            strikes.currentlyBanned = obj.getBoolean("currentlyBanned");
        } catch (JSONException e) {
        }
        try {
            // A missing count leaves 0, which is indistinguishable from a real count of zero.
            strikes.activeStrikesCount = obj.getInt("activeStrikesCount");
        } catch (JSONException e) {
        }
        try {
            strikes.strikesLeftToBan = obj.getInt("strikesLeftToBan");
        } catch (JSONException e) {
        }
        try {
            // The ban dates are kept as raw strings and are not parsed here.
            strikes.banStartDateString = obj.getString("banStartDate");
        } catch (JSONException e) {
        }
        try {
            strikes.banEndDateString = obj.getString("banEndDate");
        } catch (JSONException e) {
        }
        try {
            // An entry that is not an object throws out of the loop. Strikes added before it
            // remain in the list and later ones are skipped.
            JSONArray arr = obj.getJSONArray("activeStrikes");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject s = arr.getJSONObject(i);
                LegendStrike strike = new LegendStrike();
                // The null fallback leaves date or reason null when the key is absent.
                strike.date = s.optString("date", null);
                strike.reason = s.optString("reason", null);
                strikes.activeStrikes.add(strike);
            }
        } catch (JSONException e) {
        }
    }
}
