/*
 * Sends DELETE to the vouchers path of one cart line, the same path LegendApplyVoucherApi posts
 * to, so only the method differs. The body is not read, and success hands the request itself to
 * the listener. Errors arrive through the base class with the body's title and detail, or with the
 * fixed default strings here.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Removes the voucher applied to one cart line.
 */
public class LegendRemoveVoucherApi extends LegendBaseRequest {

    public LegendRemoveVoucherApi(String baseUrl, String cartId, String orderItemId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/carts/" + cartId + "/items/" + orderItemId + "/vouchers";
        // DELETE, not POST; with POST this path applies a voucher instead.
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
