/*
 * Loads the group members linked to the current contact with a GET and collects each parsed
 * LegendLinkedMember in linkedMembers. The listener is handed the request object itself and reads
 * the results from that field. A malformed response still ends in onSuccessResponse with whatever
 * members were parsed before the failure.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendGetContactGroupMembers extends LegendBaseRequest {
    public LegendGetContactGroupMembers(BaseApiClient.Listener listener) {
        super(null, listener);
    }

    public LegendGetContactGroupMembers(String baseUrl, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/contacts/current/groupmembers";
        // GET is used for this fetch.
        this.setRequestMethod(HTTPMethod.GET);
    }

    /**
     * Filled by handleSuccessResponse and never cleared in this class, so reusing the instance
     * appends to earlier results.
     */
    public ArrayList<LegendLinkedMember> linkedMembers = new ArrayList<LegendLinkedMember>();

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        JSONObject obj;

        try {
            JSONArray arr = null;
            // getJSONArray throws JSONException when data is missing, which skips the loop and
            // leaves linkedMembers unchanged.
            arr = response.getJSONArray("data");

            if (arr != null) {
                int count = arr.length();
                for (int l = 0; l < count; l++) {
                    obj = arr.getJSONObject(l);
                    LegendLinkedMember linkedMember;

                    // Any exception from parsing one member drops only that member, and the rest
                    // of the array is still read.
                    try {
                        linkedMember = new LegendLinkedMember(obj);
                        linkedMembers.add(linkedMember);
                    } catch (Exception ex) {
                        // Skip members that cannot be parsed
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        }

        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {

        if (listener != null) {
            listener.onErrorResponse(this, e);
        }

    }

    /**
     * Both error texts are the generic unknown-error resources, whatever the code.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
