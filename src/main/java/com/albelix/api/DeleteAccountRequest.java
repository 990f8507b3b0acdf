/*
 * Sends the account-deletion confirmation for a user. The constructor stores the user and provider
 * ids and sets the method to POST; willSendRequest puts the user id in a "userid" header and the
 * provider id in the body; getPath returns the endpoint path. On success the listener receives
 * this request itself as the data. On error, a title or description missing from the error is
 * filled from the code, falling back to the default unknown strings, before the listener is
 * called.
 */
package com.albelix.api;

import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

public class DeleteAccountRequest extends SLApiClient {

    String userId;

    public DeleteAccountRequest(String userId, String providerId, ResultListener listener)
    {
        super(listener);

        httpMethodName = "POST";
        this.userId = userId;
        this.providerId = providerId;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        addHeader("userid", this.userId);
        addBodyParam("providerId", this.providerId);

    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // The superclass handler runs first; the listener then gets this object as both the
        // request and the result, and the response JSON is not passed on.
        super.handleSuccessResponse(response);
        listener.onSuccessResponse(this, this);

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        super.handleErrorResponse(error);

        if (listener != null) {
            // Only a null title or description is filled; an existing one is kept, even an empty
            // string.
            if (!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }
            if (!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }
            if (error.getTitle() == null) {
                error.setTitle(App.getLocaleContext().getString(R.string.default_unknown_error_title));
            }
            if (error.getDescription() == null) {
                error.setDescription(App.getLocaleContext().getString(R.string.default_unknown_error_message));
            }

            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // Only three codes have their own text; any other, such as API_404 or
        // SSL_HANDSHAKE_EXCEPTION, gets the generic unknown description.
        switch (errorCode) {

            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.getLocaleContext().getString(R.string.default_error_description_no_networks);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                return App.getLocaleContext().getString(R.string.default_error_description_unknown);
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.getLocaleContext().getString(R.string.bl_unauthorised_request_description);

        }

        return App.getLocaleContext().getString(R.string.default_error_description_unknown);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        switch (errorCode) {

            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.getLocaleContext().getString(R.string.default_error_title_no_networks);
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                return App.getLocaleContext().getString(R.string.default_error_title_unknown);
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.getLocaleContext().getString(R.string.bl_unauthorised_request_title);

        }
        return App.getLocaleContext().getString(R.string.default_error_title_unknown);
    }




    @Override
    public String getPath() {
        return "user/account-delete-confirmation";
    }
}
