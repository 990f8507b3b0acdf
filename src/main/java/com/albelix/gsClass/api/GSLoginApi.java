/*
 * Posts a username and password to the given base URL plus /api/login and, on success, fills
 * memberId and token, which are required, and the first and last name, which are optional, then
 * hands this request itself to the listener. An answer missing memberId or token becomes an
 * MF_RESPONSE_UNKNOWN_ERROR delivered through handleErrorResponse. Authentication failures get a
 * login-specific title, and every other code keeps the base title.
 */
package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in to the booking API at baseUrl ("/api/login"): the listener gets this request
 * back with the member's id, names and token.
 */
public class GSLoginApi extends GSBaseRequest {
    public String memberId;
    public String firstName;
    public String lastName;
    public String token;

    /**
     * The base URL comes from the caller instead of Config.getGSApi(), unlike the other GS
     * requests here.
     */
    public GSLoginApi(String baseUrl, String username, String password, BaseApiClient.Listener<GSLoginApi> listener) {
        super(baseUrl + "/api/login", listener);
        setRequestMethod(BaseApiClient.HTTPMethod.POST);
        addParam("username", username);
        addParam("password", password);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            memberId = response.getString("memberId");
            token = response.getString("token");
        } catch (JSONException e) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            getError().setTitle(getErrorTitleFor(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR));
            getError().setDescription(getErrorMessageFor(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR));
            handleErrorResponse(getError());
            return;
        }
        // The names use optString with a null fallback, so an answer without fName or lName still
        // counts as a sign-in and leaves those fields null.
        firstName = response.optString("fName", null);
        lastName = response.optString("lName", null);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        if (errorCode == MFResponseError.AUTHENTICATION_ERROR) {
            return App.instance().getString(R.string.gs_login_failed_title);
        }
        return super.getErrorTitleFor(errorCode);
    }
}
