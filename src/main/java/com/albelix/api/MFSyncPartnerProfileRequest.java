/*
 * Asks the SL private API to sync the partner profile of one user by POSTing to user/sync/<userId>
 * with a JSON content type, using the request lifecycle of SLApiClient. A non-null success body is
 * reported to the listener with the request itself as the result. Anything else, including a null
 * listener, is turned into an unknown-error response. Every error sent to the listener gets the
 * profile error message as its description, except errors with the two network codes.
 */
package com.albelix.api;

import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

public class MFSyncPartnerProfileRequest extends SLApiClient {
    private String userId;

    public MFSyncPartnerProfileRequest(String userId, SLApiClient.ResultListener listener) {
        super(listener);
        this.userId = userId;
        // The API code and the POST method must be set here, because fire() reads httpMethodName
        // later to decide how the body is sent.
        this.mfaApiCode = "MFA1008";
        this.httpMethodName = "POST";
    }

    @Override
    public String getPath() {
        return "user/sync/" + userId;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.addHeader("Content-Type", "application/json");
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        if (listener != null && object != null) {
            // The request is passed as both the source and the result, so the JSON body itself is
            // not forwarded to the listener.
            listener.onSuccessResponse(this, this);
        } else {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            if (!error.hasErrorTitle()) {
                error.setTitle(error.getTitle());
            }
            if (!error.hasErrorDescription()) {
                error.setDescription(error.getDescription());
            }
            // For the two network codes the description already on the error is kept. Every other
            // code, whether an HTTP status or an internal code, gets the single profile message
            // from getErrorMessageFor.
            if (error.getCode() == MFResponseError.MF_REQUEST_NO_NETWORK || error.getCode() == MFResponseError.MF_REQUEST_NETWORK_NOT_REACHABLE) {
                // keep the existing description
            } else {
                error.setDescription(
                        getErrorMessageFor(
                                error.getCode()
                        )
                );
            }

            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // Every error code maps to the same profile error string, so the errorCode argument is
        // ignored.
        return App.instance().getString(R.string.mf_profile_error_message);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }
}
