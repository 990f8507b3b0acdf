/*
 * Asks for the number of orders in a user's cart with a GET to user/<userId>/orders/count, and
 * stores the "count" field in cartCount before telling the listener of success. A missing or
 * non-numeric count becomes an unknown error. That error is passed to the listener, with its title
 * and description filled in from the error code when they are absent.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MFGetCartCountApi extends MFBookingBaseRequest {

    public Integer cartCount = 0;

    public String userId;

    public MFGetCartCountApi(SLApiClient.ResultListener listener) {
        super(listener);
    }

    public MFGetCartCountApi(SLApiClient.ResultListener listener, String auth) {
        super(listener);
    }

    @Override
    public String getPath() {
        // userId must be set before sending, because a null id becomes the text "null" in the
        // path.
        return "user/" + this.userId+"/orders/count";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.httpMethodName = "GET";

    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);

        boolean isError = false;

        try {
            // getInt also accepts a numeric string, so "3" gives 3. On failure cartCount keeps its
            // previous value.
            this.cartCount = jsonObject.getInt("count");
        } catch (JSONException ex) {
            isError = true;
            ex.printStackTrace();
        }

        if (isError){
            this.getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(this.getError());
        } else {
            if (listener != null) {
                listener.onSuccessResponse(this, this);
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError responseError) {
        if (listener != null) {
            if (!responseError.hasErrorTitle()) {
                responseError.setTitle( getErrorTitleFor(responseError.getCode()) );
            }
            if (!responseError.hasErrorDescription()) {
                responseError.setDescription( getErrorMessageFor(responseError.getCode()) );
            }
            listener.onErrorResponse(this, responseError);
        }
    }
}
