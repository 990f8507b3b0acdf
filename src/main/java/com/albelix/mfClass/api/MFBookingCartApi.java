/*
 * Fetches the user's orders with a GET to user/orders, turns the response into an MFBucket stored
 * in item, and then tells the listener of success. A parse failure goes through
 * handleErrorResponse. That method fills in any missing error title or description from the error
 * code before it passes the error to the listener.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.model.MFBucket;
import com.albelix.mfClass.model.MFCartListItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MFBookingCartApi extends MFBookingRequest {

    /**
     * Set only after a successful parse, just before the success callback.
     */
    public MFBucket item;
    public ArrayList<MFCartListItem> cartListItems;

    public String userId;

    public MFBookingCartApi(SLApiClient.ResultListener listener) {
        super(listener);
    }

    @Override
    public String getPath() {
        return "user/orders";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.httpMethodName = "GET";

    }

    /**
     * A parse failure is reported to the listener as error 1004.
     */
    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);

        try {
            item = new MFBucket(jsonObject);
            listener.onSuccessResponse(this, this);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError responseError) {
        // Runs the base handling first. The listener is told only when one is set, and an existing
        // title or description is kept.
        super.handleErrorResponse(responseError);

        if (listener != null) {
            if (!responseError.hasErrorTitle()) {
                responseError.setTitle(getErrorTitleFor(responseError.getCode()));
            }
            if (!responseError.hasErrorDescription()) {
                responseError.setDescription(getErrorMessageFor(responseError.getCode()));
            }
            listener.onErrorResponse(this, responseError);
        }
    }

}
