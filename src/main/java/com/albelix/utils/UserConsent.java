package com.albelix.utils;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFBaseRequest;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Uploads the user's consent to push messages (POST <host>/user/consent) when it changed on the
 * device (Config.getUserConsentDirty); once the host accepts it the flag is cleared. A failed
 * upload keeps the flag, so the next start or reconnection sends it again.
 */
public class UserConsent extends MFBaseRequest {

    public UserConsent(BaseApiClient.Listener<UserConsent> listener) {
        super(Preferences.getActiveHost(App.instance()) + "/user/consent", listener);
        setRequestMethod(HTTPMethod.POST);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        addParam("accountId", Config.getCurrentAccountId());
        addParam("appInstallationId", Config.getInstance().getAppInstallationId());
        AppUser user = AppUser.getMFUserForCurrentAccount();
        if (user != null) {
            addParam("memberId", user.getMemberId());
        }
        addParam("pushEnabled", Preferences.pushIsEnabled(App.instance()));
        addParam("pushScope", Preferences.getPushScope(App.instance()));
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        Config.getInstance().setUserConsentDirty(false);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }
}
