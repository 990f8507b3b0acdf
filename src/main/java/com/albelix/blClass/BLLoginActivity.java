/*
 * Signs a member in to a BL module by sending the typed username and password to GSLoginApi.
 * onCreate builds the login page's modal from the module before the base activity is created.
 * postSubmit sends the login. On success it saves an AppUser under the module's provider id and
 * calls loginDidCompleted. On failure it hides the progress wheel and shows LoginErrorDialog with
 * the server's title and description.
 */
package com.albelix.blClass;

import android.os.Bundle;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsClass.api.GSLoginApi;
import com.albelix.login.BaseLoginActivity;
import com.albelix.login.LoginModal;
import com.albelix.modal.AppUser;
import com.albelix.module.BLModule;
import com.albelix.module.LoginSettings;
import com.albelix.module.Module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BL module's member login. The page shows the module's login settings (or its login title
 * and buttons); a successful sign-in stores the member for the module's identity provider and
 * closes with LOGIN_RESULT_SUCCESS, a refused one shows LoginErrorDialog.
 */
public class BLLoginActivity extends BaseLoginActivity {
    /**
     * Set only after a successful login, and null before one. getExternalUserId returns it.
     */
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the modal is in place while the base activity is created.
        setLoginModal(loginModalFor(getModule()));
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the module's own login settings when it has them. A BLModule without settings gets
     * settings built from its login title, if any, plus its buttons. Any other module without
     * settings gets a modal with null settings.
     */
    private static LoginModal loginModalFor(Module module) {
        LoginModal modal = new LoginModal();
        LoginSettings settings = module != null ? module.getLoginSettings() : null;
        if (settings == null && module instanceof BLModule) {
            BLModule blModule = (BLModule) module;
            JSONObject json = new JSONObject();
            try {
                if (blModule.getLoginViewTitle() != null) {
                    json.put("loginText", blModule.getLoginViewTitle());
                }
            } catch (JSONException ignored) {
            }
            settings = new LoginSettings(json);
            settings.buttons.addAll(blModule.getButtons());
        }
        modal.setLoginSettings(settings);
        return modal;
    }

    private String baseUrl() {
        Module module = getModule();
        // Uses the module's base URL when it has one, and otherwise the GS API address from
        // Config.
        if (module instanceof BLModule && ((BLModule) module).getBaseUrl() != null) {
            return ((BLModule) module).getBaseUrl();
        }
        return Config.getInstance().getGSApi();
    }

    /**
     * The module's identity provider; a module without one keeps its member as "bl-<module id>".
     */
    private String providerId() {
        String providerId = getModule().getProviderIdAsString();
        // For example, module 12 without a provider id gives "bl-12".
        return providerId != null ? providerId : "bl-" + getModule().getId();
    }

    @Override
    public String getExternalUserId() {
        return memberId;
    }

    @Override
    public String getUserName() {
        return this.usernameText;
    }

    @Override
    public void postSubmit() {
        // The texts are captured at submit time, so what is sent and what is stored are the same
        // values.
        final String username = this.usernameText;
        final String password = this.passwordText;
        GSLoginApi api = new GSLoginApi(baseUrl(), username, password, new BaseApiClient.Listener<GSLoginApi>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, GSLoginApi data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberId = data.memberId;
                        AppUser user = new AppUser();
                        // Stored under the same provider id that the achievement screens later use
                        // to look up their member.
                        user.setProviderId(providerId());
                        user.setAccountId(Config.getCurrentAccountId());
                        user.setProviderType("bl");
                        user.setMemberId(data.memberId);
                        user.setUserName(username);
                        user.setPassword(password);
                        user.setToken(data.token);
                        user.setFirstName(data.firstName);
                        user.setLastName(data.lastName);
                        // Saved before loginDidCompleted, so the stored user already exists when
                        // completion is handled.
                        user.save();
                        loginDidCompleted();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the error path hides the wheel here. The success path leaves that
                        // to loginDidCompleted.
                        hideProgressWheel(true);
                        LoginErrorDialog.newInstance(error.getTitle(), error.getDescription())
                                .show(getFragmentManager(), "loginError");
                    }
                });
            }
        });
        api.fire();
    }
}
