/*
 * Sends a POST to the session's waiting-list path. On success it stores the answer's identifier
 * and passes this request itself to the listener, so the caller reads id from it. Errors are
 * forwarded to the listener unchanged.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Puts the signed-in contact on a full session's waiting list; id is the waiting-list reservation.
 */
public class AddToWaitingList extends LegendBaseRequest {

    public String id;

    public AddToWaitingList(String baseUrl, String sessionId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/sessions/" + sessionId + "/waitinglist";
        this.setRequestMethod(HTTPMethod.POST);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // id is null when the answer has no identifier, and success is still reported.
        id = response.optString("identifier", null);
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
     * Every error code gets the same generic message, and the same generic title below.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
