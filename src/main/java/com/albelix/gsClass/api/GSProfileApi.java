package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSLinkedMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in member's GS profile: the member ("memberId", "fName", "lName") and the members
 * linked to them ("linkedMembers"). The listener gets this request back, with both filled.
 */
public class GSProfileApi extends GSBaseRequest {
    public GSLinkedMember primaryMember;
    public ArrayList<GSLinkedMember> linkedMembers = new ArrayList<>();

    public GSProfileApi(String providerId, BaseApiClient.Listener<GSProfileApi> listener) {
        super(Config.getInstance().getGSApi() + "/api/profile", listener);
        this.providerId = providerId;
        this.isRequiredCredentials = 2;
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        primaryMember = new GSLinkedMember(response);
        try {
            JSONArray array = response.getJSONArray("linkedMembers");
            for (int i = 0; i < array.length(); i++) {
                linkedMembers.add(new GSLinkedMember(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }
}
