/*
 * Registers a new user with a POST to "user", sending the current account id and one app
 * installation entry with device model, push endpoint and installation id. On reply it reads the
 * new "id", stores it as a local AppUser of provider type "mf", then clears stored AWS credentials
 * and user config so later calls start fresh for the new user. A true result goes to the listener
 * with this client as the result; otherwise handleErrorResponse fills a missing title or
 * description before notifying.
 */
package com.albelix.login;

import android.os.Build;

import com.albelix.api.MFResponseError;
import com.albelix.aws.AWSConfig;
import com.albelix.aws.DevTokenManager;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserApi extends SLApiClient {

    public CreateUserApi(SLApiClient.ResultListener listener) {
        super(listener);
        httpMethodName = "POST";
        this.mfaApiCode = "MFA1003";
    }


    @Override
    public void willSendRequest() {
        super.willSendRequest();


        String accountId = Config.getCurrentAccountId();
        // An empty account id is left out of the body.
        if (!accountId.isEmpty()) {
            addBodyParam("accountId", accountId);

        }

        // push notification parameters
        try {
            // Builds a one-entry array; a JSONException from any put skips the whole
            // appInstallations parameter.
            JSONArray appInstallations = new JSONArray();
            JSONObject appInstallation = new JSONObject();
            appInstallation.put("deviceName", Build.MODEL);
            appInstallation.put("activePushARN", Config.getInstance().getEndPointArnForSNS());
            appInstallation.put("appInstallationId", Config.getSLAppInstallationId());

            appInstallations.put(appInstallation);
            addBodyParam("appInstallations", appInstallations);

        } catch (JSONException e) {

        }


    }



    @Override
    public void handleSuccessResponse(JSONObject data) {
        super.handleSuccessResponse(data);
        boolean success = false;
        String memberId ;
        try {

            //{id: userId}
            memberId = data.getString("id");

            // ready to store the user data
            AppUser myFitAppUser = new AppUser();
            String activeAccountId = Config.getCurrentAccountId();
            // Without an active account the user is saved with neither account id nor provider id.
            if (activeAccountId != null) {
                myFitAppUser.setAccountId(activeAccountId);
                // the provider id is set as mf-<accountId> for default users
                myFitAppUser.setProviderId("mf-" + activeAccountId);
            }

            myFitAppUser.setMemberId(memberId);
            myFitAppUser.setProviderType("mf");

            // The user is saved before the credentials are cleared, so a NullPointerException in
            // the clearing steps reports an error with the new user already stored.
            myFitAppUser.save();

            AWSConfig.getInstance().clearCredentials();
            DevTokenManager.getInstance().removeAWSCredentialsFromRealm();

            //Clear user properties for the new user.
            Config.getInstance().clearUser();

            // Reached only when every step above finished without an exception.
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        if (success && listener != null) {
            listener.onSuccessResponse(this, this);
        } else if (listener != null) {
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

    @Override
    public String getPath() {
        // Fixed path; the body built in willSendRequest carries all request data.
        return "user";
    }
}
