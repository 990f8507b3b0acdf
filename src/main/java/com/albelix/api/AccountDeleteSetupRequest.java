/*
 * Requests the account-deletion setup for one account. The constructor builds the URL from the
 * active host and the account id. willSendRequest adds the app id and an internal flag as params.
 * handleSuccessResponse turns the response's "data" object into an MFAccountDeleteSetup for the
 * listener; any JSON failure instead becomes an unknown-error MFResponseError, with this class's
 * fixed title and message, which is handed to the listener.
 */
package com.albelix.api;

import com.albelix.config.Config;
import com.albelix.modal.MFAccountDeleteSetup;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDeleteSetupRequest extends MFBaseRequest {

    public AccountDeleteSetupRequest(Listener listener, String accountId) {
        super(null, listener);

        String url = Preferences.getActiveHost(App.instance());
        // Example: host value H and account id 42 give H/AccountPub/account/42.
        url = url + "/AccountPub/account/"+accountId;
        this.url = url;
    }



    @Override
    public void willSendRequest() {
        super.willSendRequest();
        addParam("appid", Config.getAppId());
        // Uses the boolean overload, so the param holds JSON true; if the request goes out as GET,
        // the BaseApiClient default, it is sent as the query value "true".
        addParam("internal",true);
    }

    @Override
    public void handleSuccessResponse(JSONObject serverResponse) {
        MFAccountDeleteSetup response = null;
        try
        {
            // getJSONObject throws when "data" is missing or not an object, which leaves response
            // null and takes the error branch below.
            JSONObject data = serverResponse.getJSONObject("data");
            if (data != null) {
                response = new MFAccountDeleteSetup(data);
            }

        }catch (JSONException e){

        }

        if (response != null) {
            if (listener != null) {
                listener.onSuccessResponse(this, response);
            }
        }else {
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getErrorTitleFor(error.getCode()));
            error.setDescription(getErrorMessageFor(error.getCode()));
            handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        listener.onErrorResponse(this, error);
    }

    /**
     * The error code is ignored, so every failure gets the same title and message.
     */
    public String getErrorTitleFor(int errorCode) {
        return App.getLocaleContext().getString(R.string.club_search_default_error_message_title);
    }

    public String getErrorMessageFor(int errorCode) {
        return App.getLocaleContext().getString(R.string.default_unknown_error_message);

    }
}
