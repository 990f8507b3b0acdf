package com.albelix.utils;

import com.albelix.api.MFResponseError;
import com.albelix.aws.AWSConfig;
import com.albelix.aws.DevTokenManager;
import com.albelix.config.Config;
import com.albelix.modal.AppUser;

import java.util.ArrayList;

/**
 * Ends a user's session on the device. With a provider id, that provider's stored user is
 * removed; when it is the app's own (MF) user, the current user and the AWS credentials issued
 * for it are cleared as well. Without one, every external provider user of the current account is
 * removed. The listener is called once, on the caller's thread.
 */
public class LogoutManager {

    public interface Listener {
        void onLogoutCompletionHandler(Boolean isSuccess, MFResponseError error);
    }

    public static void logout(String providerId, Listener listener) {
        try {
            if (providerId == null) {
                ArrayList<AppUser> users = AppUser.getAllExternalUsers();
                for (AppUser user : users) {
                    AppUser.removeUserByProvider(user.getProviderId());
                }
            } else {
                AppUser mfUser = AppUser.getMFUserForCurrentAccount();
                boolean isMFUser = mfUser != null && providerId.equals(mfUser.getProviderId());
                AppUser.removeUserByProvider(providerId);
                if (isMFUser) {
                    Config.getInstance().clearUser();
                    AWSConfig.getInstance().clearCredentials();
                    DevTokenManager.getInstance().removeAWSCredentialsFromRealm();
                }
            }
        } catch (RuntimeException e) {
            MFResponseError error = new MFResponseError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            if (listener != null) {
                listener.onLogoutCompletionHandler(false, error);
            }
            return;
        }
        if (listener != null) {
            listener.onLogoutCompletionHandler(true, null);
        }
    }
}
