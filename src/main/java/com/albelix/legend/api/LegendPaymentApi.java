/*
 * Posts to the cart's payments path and keeps the returned identifier and status on the request,
 * which goes to the listener on success. Callers set the amount and any other body fields; this
 * class only reads the answer.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Pays what the cart still owes; callers send the amount shown to the user. A payment that
 * succeeds places the order: the cart's reserved lines become bookings.
 */
public class LegendPaymentApi extends LegendBaseRequest {

    public String paymentId;
    public String status;

    public LegendPaymentApi(String baseUrl, String cartId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/carts/" + cartId + "/payments";
        this.setRequestMethod(HTTPMethod.POST);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // Each field is read in its own try, so a missing identifier leaves paymentId null without
        // losing status, and the other way round.
        try {
            paymentId = response.getString("identifier");
        } catch (Exception e) {
        }
        try {
            status = response.getString("status");
        } catch (Exception e) {
        }
        // Success is reported even when both fields stayed null.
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
