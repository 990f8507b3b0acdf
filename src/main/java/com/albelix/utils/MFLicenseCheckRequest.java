/*
 * Sends a POST to the licence/check path and hands the reply to the listener as a LicenceResponse.
 * The base client drives the request: willSendRequest adds a JSON content type and switches the
 * method to POST, and the handle methods receive the outcome. On failure, a missing title or
 * description is filled with the generic unknown-error text before the listener is told.
 */
package com.albelix.utils;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

public class MFLicenseCheckRequest extends SLApiClient {
    public MFLicenseCheckRequest(ResultListener listener) {
        super(listener);
        // The API code is fixed for this request type and set once, at construction.
        mfaApiCode = "MFA1004";
    }

    @Override
    public void willSendRequest() {
        // The base setup runs first, so the header and method set here are added on top of, or
        // replace, whatever it set.
        super.willSendRequest();
        addHeader("Content-Type", "application/json");
        httpMethodName = "POST";
    }

    @Override
    public String getPath() {
        return "licence/check";
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        LicenceResponse licenceResponse = new LicenceResponse(response);
        if (listener != null)
            this.listener.onSuccessResponse(this, licenceResponse);
        else {
            if (listener != null) {
                getError().setCode(1004);
                handleErrorResponse(getError());
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError mfResponseError) {
        // Without a listener the error goes nowhere. A title or description already on the error
        // is kept, and only missing parts are filled.
        if (listener != null) {
            if (!mfResponseError.hasErrorTitle()) {
                mfResponseError.setTitle(getErrorTitleFor(mfResponseError.getCode()));
            }

            if (!mfResponseError.hasErrorDescription()) {
                mfResponseError.setDescription(getErrorMessageFor(mfResponseError.getCode()));
            }
            this.listener.onErrorResponse(this, mfResponseError);
        }
    }

    @Override
    public String getErrorMessageFor(int code) {
        // The code is ignored, so every failure gets the same text; getErrorTitleFor below does
        // the same for titles.
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override
    public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }
}
