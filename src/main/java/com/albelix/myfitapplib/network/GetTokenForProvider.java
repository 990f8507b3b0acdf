/*
 * POST to "user/provider/token" under API code MFA1010 with a JSON body. On success it copies
 * token, forceLogout and grantAction from the reply onto itself and passes itself to the listener
 * as the result. On error it supplies a localized title and message where the server gave none:
 * no-network texts for MF_REQUEST_NO_NETWORK, generic texts otherwise.
 */
package com.albelix.myfitapplib.network;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.LicenceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the SL API for a token of an external provider with the stored credentials (body params
 * providerId, username, password, added by the caller). The answer holds the token, or
 * forceLogout when the credentials no longer work, or a grant action to take first.
 */
public class GetTokenForProvider extends SLApiClient {

    public String token;
    /**
     * Stays false when the reply has no boolean "forceLogout".
     */
    public boolean forceLogout = false;
    public LicenceResponse grantAction;

    public GetTokenForProvider(ResultListener listener) {
        super(listener);
        this.httpMethodName = "POST";
        this.mfaApiCode = "MFA1010";
    }

    @Override
    public String getPath() {
        return "user/provider/token";
    }

    @Override
    public void willSendRequest() {
        // The base request setup runs first, then the JSON content type is added.
        super.willSendRequest();
        addHeader("Content-Type", "application/json");
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        super.handleSuccessResponse(object);
        // Each field is parsed in its own try. A missing or mistyped field leaves only that field
        // at its default (token null, forceLogout false, grantAction null), and the other fields
        // are still read.
        try {
            // Skipping absent or JSON-null values keeps token null instead of setting it to the
            // text of a null.
            if (!object.isNull("token")) {
                token = object.getString("token");
            }
        } catch (JSONException e) {
        }
        try {
            forceLogout = object.getBoolean("forceLogout");
        } catch (JSONException e) {
        }
        try {
            grantAction = new LicenceResponse(object.getJSONObject("grantAction"));
        } catch (JSONException e) {
        }
        // Without a listener the parsed values stay only on this object.
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        super.handleErrorResponse(error);
        if (listener != null) {
            // Server-supplied texts are kept; only a missing title or description is replaced.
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
    public String getErrorTitleFor(int errorCode) {
        // Example: MF_REQUEST_NO_NETWORK gives the no-network title; any other code, including
        // server error codes, gives the unknown-error title.
        if (errorCode == MFResponseError.MF_REQUEST_NO_NETWORK) {
            return App.getLocaleContext().getString(R.string.default_no_networks_error_title);
        }
        return App.getLocaleContext().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        if (errorCode == MFResponseError.MF_REQUEST_NO_NETWORK) {
            return App.getLocaleContext().getString(R.string.default_no_networks_error_message);
        }
        return App.getLocaleContext().getString(R.string.default_unknown_error_message);
    }
}
