/*
 * Requests the clubs of the current account's member with a GET to user/{memberId}/clubs and hands
 * the listener a list of Club objects built from the response's data array. On error it fills in
 * any missing title or description from localized strings chosen by the error code, then passes
 * the error on. The member id is read when the path is built, so a user for the current account
 * must be available at that point.
 */
package com.albelix.splash.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Club;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserClubs extends SLApiClient {

    public GetUserClubs(ResultListener listener) {
        super(listener);
        this.httpMethodName = "GET";
        this.mfaApiCode = "MFA1005";
    }

    @Override
    public String getPath() {
        AppUser user = AppUser.getMFUserForCurrentAccount();
        return "user/" + user.getMemberId() + "/clubs";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject json) {
        super.handleSuccessResponse(json);
        json.toString();
        // A JSONException partway through the array stops parsing but keeps the clubs already
        // added, and the listener is still called; a missing data array gives an empty list.
        ArrayList<Club> list = new ArrayList<>();
        try {
            JSONArray data = json.getJSONArray("data");
            for (int i = 0, length=data.length(); i<length; i++) {
                JSONObject obj = data.getJSONObject(i);
                Club currentClub = new Club(obj);
                list.add(currentClub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        listener.onSuccessResponse(this, list);
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        super.handleErrorResponse(error);
        if(listener != null) {

            // Title and description already present on the error are kept; only missing ones are
            // filled from the code.
            if(!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }
            if(!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }

            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int code) {
        String errorMessage;
        // Unknown codes get the same text as MF_RESPONSE_UNKNOWN_ERROR; no-network and
        // authentication errors get their own messages.
        switch (code) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorMessage = App.getLocaleContext().getString(R.string.default_no_networks_error_message);
                break;
            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                errorMessage = App.getLocaleContext().getString(R.string.bl_api_unknown_error_description);
                break;

            case MFResponseError.AUTHENTICATION_ERROR:
                errorMessage = App.getLocaleContext().getString(R.string.bl_unauthorised_request_description);
                break;

            default:
                errorMessage = App.getLocaleContext().getString(R.string.bl_api_unknown_error_description);
                break;

        }
        return errorMessage;
    }

    @Override
    public String getErrorTitleFor(int code) {
        String errorMessage;
        // Titles follow the same code mapping as the messages above, with unknown codes sharing
        // the unknown-error title.
        switch (code) {
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                errorMessage = App.getLocaleContext().getString(R.string.default_no_networks_error_title);
                break;

            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                errorMessage = App.getLocaleContext().getString(R.string.bl_api_unknown_error_title);
                break;

            case MFResponseError.AUTHENTICATION_ERROR:
                errorMessage = App.getLocaleContext().getString(R.string.bl_unauthorised_request_title);
                break;

            default:
                errorMessage = App.getLocaleContext().getString(R.string.bl_api_unknown_error_title);
                break;

        }
        return errorMessage;

    }

}
