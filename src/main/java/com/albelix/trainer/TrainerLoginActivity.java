/*
 * Runs the staff login screen: on creation it marks the base login flow as a staff login and
 * requests the account's staff login configuration. It then builds the form labels from that
 * configuration, or from default strings when the request fails. On submit, postSubmit sends the
 * entered credentials to the trainer login endpoint, then shows either a success dialog that
 * closes the screen or an error dialog. Every network callback switches to the UI thread, hides
 * the progress wheel and logs a Kinesis event with a success or failure type. call starts the base
 * login activity with the given module and source info for a result.
 */
package com.albelix.trainer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.blClass.BLLoginActivity;
import com.albelix.config.Config;
import com.albelix.login.BaseLoginActivity;
import com.albelix.login.LoginModal;
import com.albelix.module.BLModule;
import com.albelix.module.LoginSettings;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.trainer.api.StaffLoginConfigApi;
import com.albelix.trainer.api.TrainerLoginApi;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.SourceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class TrainerLoginActivity extends BaseLoginActivity {

    /**
     * Starts as an empty settings object and is replaced by the server response on success;
     * loadLoginModel still checks it for null because the response itself may be null.
     */
    private LoginSettings loginSettings = new LoginSettings();
    private BLModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the staff flag and the config request, including its showProgressWheel call, happen
        // before the base class's onCreate runs.
        setIsFromStaffLogin(true);
        fetchStaffLoginConfigApi();
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getExternalUserId() {
        return null;
    }

    @Override
    public String getUserName() {
        return this.usernameText;
    }

    /**
     * Without a current account id no request is sent, no progress wheel appears and
     * loadLoginModel is not called from here.
     */
    public void fetchStaffLoginConfigApi() {
        String accountId = Config.getCurrentAccountId();
        if (accountId != null) {
            StaffLoginConfigApi api = new StaffLoginConfigApi(new BaseApiClient.Listener<LoginSettings>() {
                @Override
                public void onSuccessResponse(BaseApiClient apiClient, LoginSettings response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        hideProgressWheel(true);
                        didFinishStaffLoginApi(true);
                        // The response is stored before loadLoginModel(true) so the form is built
                        // from it.
                        loginSettings = response;
                        loadLoginModel(true);
                            KinesisEventLog log = getEventLogger();
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_CONFIG_SUCCESS.getValue());
                            log.save();
                            log.submit();
                            }
                        });
                }

                @Override
                public void onErrorResponse(BaseApiClient apiClient, MFResponseError error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        hideProgressWheel(true);
                        didFinishStaffLoginApi(true);
                        // On failure the stored settings are not consulted and only the default
                        // staff title is set.
                        loadLoginModel(false);
                            KinesisEventLog log = getEventLogger();
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_CONFIG_FAILED.getValue());
                            log.save();
                            log.submit();
                        }
                    });
                }
            }, accountId);
            api.fire();
            // The wheel is shown after fire(); each callback hides it again.
            showProgressWheel();
        }
    }

    /**
     * Builds a JSON settings object, wraps it in a new LoginModal and refreshes the view. With
     * settings available, each of the four labels uses the server value unless it is null or
     * empty, in which case a string resource is used; e.g. an empty passwordLabel becomes
     * bl_password_hint. Without settings only loginText is set. The buttons array is empty in both
     * branches.
     */
    public void loadLoginModel(Boolean isLoginSettingAvailable) {
        JSONObject loginJson = new JSONObject();
        if (isLoginSettingAvailable && loginSettings != null) {
            try {
                if (loginSettings.getLoginText() != null && !loginSettings.getLoginText().isEmpty()) {
                    loginJson.put("loginText", loginSettings.getLoginText());
                } else {
                    loginJson.put("loginText", getString(R.string.mf_staff_login_page_title));
                }
                if (loginSettings.getUserNameLabel() != null && !loginSettings.getUserNameLabel().isEmpty()) {
                    loginJson.put("userNameLabel", loginSettings.getUserNameLabel());
                } else {
                    loginJson.put("userNameLabel", getString(R.string.bl_username_hint));
                }
                if (loginSettings.getPasswordLabel() != null && !loginSettings.getPasswordLabel().isEmpty()) {
                    loginJson.put("passwordLabel", loginSettings.getPasswordLabel());
                } else {
                    loginJson.put("passwordLabel", getString(R.string.bl_password_hint));
                }
                if (loginSettings.getLoginButtonText() != null && !loginSettings.getLoginButtonText().isEmpty()) {
                    loginJson.put("loginButtonText", loginSettings.getLoginButtonText());
                } else {
                    loginJson.put("loginButtonText", getString(R.string.gs_activity_login_title));
                }
                JSONArray buttons = new JSONArray();
                loginJson.put("buttons", buttons);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                loginJson.put("loginText", getString(R.string.mf_staff_login_page_title));
                JSONArray buttons = new JSONArray();
                loginJson.put("buttons", buttons);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        LoginModal loginModal = new LoginModal();
        loginModal.setLoginSettings(new LoginSettings(loginJson));
        this.setLoginModal(loginModal);
        updateView();
    }

    /**
     * Sends the entered credentials and reports the outcome through dialogs and event logs, both
     * handled on the UI thread.
     */
    @Override
    public void postSubmit() {
        TrainerLoginApi trainerLoginApi = new TrainerLoginApi(new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient request, Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // Failures while building or showing the success dialog are swallowed so
                        // the event log below still runs.
                        try {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrainerLoginActivity.this);
                            alertDialog.setMessage(getString(R.string.mf_trainer_login_success_description)).setTitle(getString(R.string.mf_trainer_login_success_title));

                            alertDialog.setPositiveButton(R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN, new DialogInterface.OnClickListener() {
                                // After a successful login the screen is finished only when the
                                // user taps OK.
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    finishActivity();
                                }
                            });

                            AlertDialog dialog = alertDialog.create();
                            dialog.show();

                        } catch (Exception e) {

                        }

                        KinesisEventLog log = getEventLogger();
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_SUCCESS.getValue());
                        // sourceId is logged as an explicit null, and the staff username is logged
                        // for both outcomes.
                        log.addHeaderParam("sourceId", null);
                        log.addHeaderParam("staffUsername", usernameText);
                        log.setSLApiDetails(request,true);
                        log.save();
                        log.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(SLApiClient request, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);

                        // IllegalArgumentException and IllegalStateException from showing the
                        // dialog are ignored so logging still happens; other exceptions are not
                        // caught.
                        try {
                            showDialog(error.getTitle(), error.getDescription());
                        }
                        catch (IllegalArgumentException e){

                        }
                        catch (IllegalStateException e){

                        }

                        KinesisEventLog log = getEventLogger();
                        log.setApiError(error);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_STAFF_LOGIN_FAILED.getValue());
                        log.addHeaderParam("staffUsername", usernameText);
                        log.addHeaderParam("sourceId", null);
                        log.setSLApiDetails(request,false);
                        log.save();
                        log.submit();

                    }
                });
            }
        });
        // The credentials go to the client twice, through the username and password setters and as
        // body params.
        trainerLoginApi.setUsername(this.usernameText);
        trainerLoginApi.setPassword(this.passwordText);
        trainerLoginApi.addBodyParam("username", usernameText);
        trainerLoginApi.addBodyParam("password", passwordText);
        String accountId = Config.getCurrentAccountId();
        if (accountId != null) {
            // The accountId header is added only when an account id is known; otherwise the
            // request goes out without it.
            trainerLoginApi.addHeader("accountId", accountId);
        }
        trainerLoginApi.fire();
        showProgressWheel();
    }

    /**
     * Opens BLLoginActivity, not this class, with the module wrapped as a BLModule parcel and the
     * source info as a parcel; the caller receives the outcome in onActivityResult under
     * LOGIN_REQUEST_FLAG.
     */
    public static void call(Activity ctx, Module module, SourceInfo sourceInfo) {
        Intent intent = new Intent(ctx, BLLoginActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(BLModule.class, module));
        intent.putExtra("SourceInfo_PARCEL_KEY", Parcels.wrap(SourceInfo.class, sourceInfo));
        ctx.startActivityForResult(intent, LOGIN_REQUEST_FLAG);
    }

}
