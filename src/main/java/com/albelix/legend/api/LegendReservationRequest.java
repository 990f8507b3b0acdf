/*
 * Posts to a session's reservations path and keeps the returned identifier as reservationId, which
 * callers read from the request passed to the listener. Callers supply the request body. The base
 * class does the signing, the 401 handling and the filling of error text before
 * handleErrorResponse forwards the error.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Books a free session for the signed-in contact; callers send orderStatus Active.
 */
public class LegendReservationRequest extends LegendBaseRequest {

    public String reservationId;

    public LegendReservationRequest(String baseUrl, String sessionId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/sessions/" + sessionId + "/reservations";
        this.setRequestMethod(HTTPMethod.POST);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // Null when the answer has no identifier, yet success is still reported.
        reservationId = response.optString("identifier", null);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
