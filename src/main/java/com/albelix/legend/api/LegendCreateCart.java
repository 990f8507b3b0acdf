/*
 * Posts to the carts path and builds a LegendCart from the answer. On success the listener gets
 * the cart, not the request, unlike the cart-changing requests beside it. Error titles and texts
 * fall back to the shared unknown-error strings for every code.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendCart;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Gets the signed-in contact's open cart, creating it when there is none, and hands it to the
 * listener; an answer without an identifier gives null.
 */
public class LegendCreateCart extends LegendBaseRequest {

    public LegendCreateCart(String baseUrl, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/carts";
        this.setRequestMethod(HTTPMethod.POST);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        LegendCart cart = null;
        // An answer lacking identifier is not parsed at all, so listeners must handle a null cart
        // on success.
        if (response.has("identifier")) {
            cart = new LegendCart(response);
        }
        if (listener != null) {
            listener.onSuccessResponse(this, cart);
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
