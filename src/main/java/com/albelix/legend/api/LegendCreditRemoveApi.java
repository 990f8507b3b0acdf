/*
 * Sends DELETE to the same credit path that LegendCreditApplyApi posts to, so the HTTP method
 * alone separates removing from applying. Nothing is read from the response, and success hands the
 * request itself to the listener. Failures arrive through the base class with title and
 * description already filled.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Takes the account credit off the cart.
 */
public class LegendCreditRemoveApi extends LegendBaseRequest {

    public LegendCreditRemoveApi(String baseUrl, String cartId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/carts/" + cartId + "/credit";
        // DELETE, not POST; changing the method turns this request into a credit apply.
        this.setRequestMethod(HTTPMethod.DELETE);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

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
