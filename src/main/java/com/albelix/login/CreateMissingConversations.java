/*
 * Sends a POST to conversations/user/<userId> with the account id in the body, and reports success
 * only when the reply holds a true "success" flag. Any other reply is turned into an unknown error
 * and goes through handleErrorResponse, which fills a missing title or description from fixed
 * strings before notifying. The listener receives this client itself as the result.
 */
package com.albelix.login;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMissingConversations extends SLApiClient {
    private String userId;
    private String accountId;


    public CreateMissingConversations(String accountId, String userId, SLApiClient.ResultListener listener) {
        super(listener);
        this.userId = userId;
        this.mfaApiCode = "MFA1006";
        this.accountId = accountId;
        httpMethodName = "POST";
    }


    @Override
    public String getPath() {
        // An empty userId gives an empty path.
        return this.userId.length() > 0 ? "conversations/user/" + this.userId : "";
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Added after the base setup on each send, so the body always carries the account id given
        // to the constructor.
        addBodyParam("accountId", this.accountId);
    }


    @Override
    public void handleSuccessResponse(JSONObject data) {
        super.handleSuccessResponse(data);
        boolean success = false;

        try {
            // A missing key or a null reply leaves success false and leads to the error branch
            // below.
            success = data.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        if (success && listener != null) {
            listener.onSuccessResponse(this, this);
        } else if (listener != null) {
            // A reply without the flag, or with it false, is reported as error 1004, with default
            // title and text filled in only where missing.
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());

        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // Without a listener the error is left as it is and nothing is reported.
        if (listener != null) {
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
        return App.instance().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
