package com.albelix.modal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What deleting the account takes, as the account's internal setup tells it: whether it is
 * possible, the text shown before it and the identity providers whose accounts go with it.
 */
public class MFAccountDeleteSetup {

    public boolean deleteAccountEnabled;
    public String deleteAccountMessage;
    public ArrayList<String> identityProviderIds = new ArrayList<>();

    public MFAccountDeleteSetup(JSONObject data) throws JSONException {
        try {
            deleteAccountEnabled = data.getBoolean("deleteAccountEnabled");
        } catch (JSONException e) {
        }
        try {
            if (!data.isNull("deleteAccountMessage")) {
                deleteAccountMessage = data.getString("deleteAccountMessage");
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray providers = data.getJSONArray("identityProviders");
            for (int i = 0; i < providers.length(); i++) {
                identityProviderIds.add(providers.getJSONObject(i).getString("id"));
            }
        } catch (JSONException e) {
        }
    }
}
