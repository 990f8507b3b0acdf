/*
 * Parameters are collected in willSendRequest, right before sending, so they reflect the Config
 * and user state at that moment rather than when the object was built. The reply body is not read;
 * success and failure are only forwarded to the listener, which may be null. Every error code maps
 * to the generic unknown-error title and message.
 */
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
 * Updates the user's session on the MF host (POST <host>/user/session): the app installation,
 * session, member, club, push endpoint, locale and app version. The listener gets this request on
 * success.
 */
public class UserModal extends MFBaseRequest {

    public UserModal(BaseApiClient.Listener<UserModal> listener) {
        super(Preferences.getActiveHost(App.instance()) + "/user/session", listener);
        setRequestMethod(HTTPMethod.POST);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        Config config = Config.getInstance();
        addParam("appId", Config.getAppId());
        addParam("accountId", Config.getCurrentAccountId());
        addParam("appInstallationId", config.getAppInstallationId());
        addParam("sessionId", config.getSessionGUID());
        addParam("clubId", config.getDefaultClubId());
        // memberId is sent only when the current account has an MF user, so a session without one
        // still carries the installation and session ids.
        AppUser user = AppUser.getMFUserForCurrentAccount();
        if (user != null) {
            addParam("memberId", user.getMemberId());
        }
        // pushEndpoint is left out until an SNS endpoint ARN has been stored.
        if (config.getEndPointArnForSNS() != null) {
            addParam("pushEndpoint", config.getEndPointArnForSNS());
        }
        addParam("locale", App.instance().getLocale());
        addParam("appVersion", App.instance().getVersion());
        addParam("os", "ANDROID");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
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
