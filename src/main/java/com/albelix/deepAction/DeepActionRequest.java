/*
 * Sends a message's custom action as a JSON POST to the "deepAction" path of the SL API. The
 * answer goes to the listener only if the code read from getError() is neither an unknown nor an
 * authentication error. Otherwise it is sent down the error path. That path fills in any missing
 * title or description before calling onErrorResponse.
 */
package com.albelix.deepAction;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Runs a message's custom action on the SL API (POST deepAction; body action, params,
 * messageTemplates). The listener gets the answer as it came, e.g.
 * {"actionResponseType": "BOOLEAN_STATUS", "actionResponse": {"messageParts": [...]}}.
 */
public class DeepActionRequest extends SLApiClient {

    public DeepActionRequest(ResultListener listener) {
        super(listener);
        this.httpMethodName = "POST";
        this.mfaApiCode = "MFA1012";
    }

    @Override
    public String getPath() {
        return "deepAction";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // The JSON content type is added after the base class's own preparation, so the request
        // body is declared as JSON.
        addHeader("Content-Type", "application/json");
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        super.handleSuccessResponse(object);
        if (listener != null) {
            // Even a success answer is handled as a failure when getError() reports one of these
            // two codes, and the listener then never sees the data.
            if (getError().getCode() == MFResponseError.MF_RESPONSE_UNKNOWN_ERROR || getError().getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                handleErrorResponse(getError());
            } else {
                listener.onSuccessResponse(this, object);
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            // Only the missing parts are filled, so a title or description already on the error is
            // kept.
            if (!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }
            if (!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // The same common message is returned whatever the code is.
        return App.instance().getString(R.string.mf_common_error_description);
    }
}
