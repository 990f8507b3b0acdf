/*
 * Base login screen that collects a username and password and leaves the actual sign-in to
 * subclasses through postSubmit, getExternalUserId and getUserName. onCreate builds the form
 * through updateView, or for a staff login shows a progress wheel until the caller marks the staff
 * API finished and calls updateView again. The form takes its labels and up to four extra buttons
 * from loginModal; submitting checks both fields, hides the keyboard and calls postSubmit. When a
 * subclass calls loginDidCompleted, the external account is linked on the server and
 * finishActivity clears the fields, sets LOGIN_RESULT_SUCCESS and closes the screen, whether the
 * link succeeded or not.
 */
package com.albelix.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsActivity.api.GSModuleTypeApi;
import com.albelix.gsActivity.entity.GSModuleTypeInfo;
import com.albelix.gsActivity.serializer.GlobalInfoSerializer;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.modal.GSLoginButton;
import com.albelix.gsClass.modal.GSLoginSettings;
import com.albelix.legend.LegendAzureLoginActivity;
import com.albelix.legend.LegendBaseActivity;
import com.albelix.modal.AppUser;
import com.albelix.module.LoginSettings;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.myfitapplib.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.MFResponseFactory;

import java.util.ArrayList;

import org.parceler.Parcels;

public abstract class BaseLoginActivity extends BaseActivity {
    public static final int LOGIN_REQUEST_FLAG = 112;
    /**
     * Result code set by finishActivity, and the one onActivityResult expects back from the OAuth
     * screen.
     */
    public static final int LOGIN_RESULT_SUCCESS = 5;
    protected LoginModal loginModal;
    /**
     * Must be set through setIsFromStaffLogin before onCreate runs to defer the form; together
     * with didFinishStaffLoginApi it gates updateView.
     */
    protected Boolean isFromStaffLogin = false;
    protected Boolean didFinishStaffLoginApi = false;
    /**
     * Taken from the "msg" intent extra; when non-empty it is shown as an alert once the form is
     * built.
     */
    private String infoString;
    /**
     * Set from the module's identity provider id when that is positive, or by the module type
     * request, which stores 0 on error.
     */
    private Integer providedId = null;
    /**
     * Username (trimmed) and password captured at submit, kept in these fields for postSubmit to
     * read.
     */
    protected String usernameText = null;
    protected String passwordText = null;

    /**
     * Fixed slots for extra login buttons; buttons beyond the fourth are not shown.
     */
    private static final int[] buttonIds = {
            R.id.gs_login_btn1,
            R.id.gs_login_btn2,
            R.id.gs_login_btn3,
            R.id.gs_login_btn4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before updateView looks up its views.
        setContentView(R.layout.base_login_view);

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        getActiveActionBar().setTitle(getString(R.string.GS_LOGINVIEW_TITLE));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.infoString = bundle.getString("msg");
        }
        if (!isFromStaffLogin) {
            updateView();
        } else {
            showProgressWheel();
        }

    }

    public void updateView(){
        // A staff login keeps the spinner until didFinishStaffLoginApi(true) has been called; the
        // caller then has to call updateView again.
        if (isFromStaffLogin && !didFinishStaffLoginApi){
            showProgressWheel();
            return;
        }
        hideProgressWheel(true);

        LinearLayout container = findViewById(R.id.view_container);

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        final Button loginButton = findViewById(R.id.gs_login_btn_login);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    didSubmitLogin();
                }
            });
        }

        final EditText userNameField = getUserNameView();
        // Default hint first; the settings below may replace it.
        userNameField.setHint(getString(R.string.bl_username_hint));

        final EditText passwordField = getPasswordView();

        if (this.loginModal != null && this.loginModal.getLoginSettings() != null) {

            LoginSettings loginSettings = this.loginModal.getLoginSettings();

            // Empty settings strings fall back to resources: an empty button text gives
            // gs_activity_login_title, an empty username label gives bl_username_hint.
            if (loginSettings.getLoginButtonText().isEmpty()) {
                loginButton.setText(getString(R.string.gs_activity_login_title));
            } else {
                loginButton.setText(loginSettings.getLoginButtonText());
            }

            String usernameLabel = loginSettings.getUserNameLabel();
            if (usernameLabel.isEmpty()) {
                userNameField.setHint(getString(R.string.bl_username_hint));
            } else {
                userNameField.setHint(usernameLabel);
            }

            String passwordLabel = loginSettings.getPasswordLabel();
            if (passwordLabel.isEmpty()) {
                passwordField.setHint(getString(R.string.bl_password_hint));
            } else {
                passwordField.setHint(passwordLabel);
            }

        } else {
            userNameField.setHint(getString(R.string.bl_username_hint));
            passwordField.setHint(getString(R.string.bl_password_hint));
        }


        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action submits; returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    didSubmitLogin();
                }
                return false;
            }
        });

        addExtraButtons();
        if (this.infoString != null && this.infoString.length() > 0) {
            showInfoMessage();
        }

        // Copied only when positive; otherwise providedId keeps its previous value.
        if(getModule()!=null && getModule().getIdentityProviderId() > 0){
            providedId = getModule().getIdentityProviderId();
        }
        loadPendingTask();
    }

    public void setLoginModal(LoginModal loginModal) {
        this.loginModal = loginModal;
    }

    public LoginModal getLoginModal() {
        return loginModal;
    }

    public void setIsFromStaffLogin(Boolean isFromStaff) {
        this.isFromStaffLogin = isFromStaff;
    }

    public void didFinishStaffLoginApi(Boolean flag) {
        this.didFinishStaffLoginApi = flag;
    }


    private void showInfoMessage(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(this.infoString).setTitle(R.string.login);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertBuilder.create().show();
    }

    public void addExtraButtons() {
        if (this.loginModal != null && this.loginModal.getLoginSettings() != null) {
            // The shown buttons come from loginModal's settings; this shared list only decides
            // whether any are added.
            ArrayList<GSLoginButton> gsLoginButtons = GSLoginSettings.getInstance().getButtons();

            if (this.loginModal.getLoginSettings().getLoginText() != null) {
                // add the login text
                TextView loginText = findViewById(R.id.title_view);
                loginText.setText(this.loginModal.getLoginSettings().getLoginText());
                loginText.setVisibility(View.VISIBLE);
            }

            if (gsLoginButtons != null) {
                int count = 0;
                for (final LoginViewButton button : this.loginModal.getLoginSettings().buttons) {
                    // Only four slots exist, so with six configured buttons the first four are
                    // filled and the last two are ignored.
                    if (count >= buttonIds.length) {
                        break;
                    }
                    Button button1 = findViewById(buttonIds[count]);
                    button1.setText(button.getLabel());
                    button1.setVisibility(View.VISIBLE);

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A URL containing "#openexternal" always goes to the outside browser,
                            // whatever the button type, because it is checked first.
                            if (button.getUrl().contains("#openexternal")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl()));
                                view.getContext().startActivity(browserIntent);

                            } else if (button.getType() == LoginModal.LoginButtonType.OAUTH) {
                                // OAuth buttons open the provider login for a result, carrying the
                                // provider id and the button's URL; onActivityResult handles its
                                // success.
                                Intent intent = new Intent(view.getContext(), LegendAzureLoginActivity.class);
                                intent.putExtra("providerId", getModule().getProviderIdAsString());
                                WebModule module = new WebModule();

                                module.setName(button.getLabel());

                                module.setWebViewUrl(button.getUrl());
                                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, module));
                                startActivityForResult(intent, LegendBaseActivity.LEGEND_LOGIN_REQUEST);
                            } else {
                                // Other buttons show the URL in the in-app web view, not for a
                                // result.
                                Intent intent = new Intent(view.getContext(), ActivityWebView.class);
                                WebModule module = new WebModule();

                                module.setName(button.getLabel());

                                module.setWebViewUrl(button.getUrl());
                                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, module));
                                view.getContext().startActivity(intent);
                            }
                            // Each press is logged after the target screen has been launched, with
                            // the button label as its name.
                            KinesisEventLog eventLog = getEventLogger();
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.BL_LOGIN_CUSTOM_BUTTON_PRESSED.getValue());
                            eventLog.addBodyParam("buttonName", button.getLabel());
                            eventLog.save();
                            eventLog.submit();
                        }
                    });
                    count++;
                }
            }
        }
    }

    public abstract String getExternalUserId();

    public abstract String getUserName();

    public abstract void postSubmit();

    private void didSubmitLogin() {
         /*
          * check the keyboard input.
          */
        EditText userNameField = getUserNameView();
        // Trimmed, so a username of only spaces counts as empty; the password below is not
        // trimmed.
        this.usernameText = userNameField.getText().toString().trim();

        InputMethodManager inp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (this.usernameText == null || this.usernameText.length() == 0) {
            showErrorToast(R.string.gs_activity_login_username_mandatory_error);
            userNameField.requestFocus();
            inp.showSoftInput(userNameField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            EditText passwordField = getPasswordView();
            this.passwordText = passwordField.getText().toString();
            if (this.passwordText == null || this.passwordText.length() == 0) {
                showErrorToast(R.string.gs_activity_login_password_mandatory_error);
                passwordField.requestFocus();
                inp.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // Both fields' keyboards are hidden before postSubmit; the spinner appears only
                // after postSubmit returns.
                inp.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);
                inp.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                postSubmit();
                showProgressWheel();
            }
        }
    }

    /**
     * Only hides the progress wheel; what to do with the result is left to subclasses.
     */
    public void onSuccessResponse(MFResponseFactory factory, GlobalInfoSerializer globalInfoSerializer) {
        TextInputLayout textInputLayout = findViewById(R.id.gs_login_username_layout);
        getUserNameView();
        this.hideProgressWheel(true);

    }

    public void onErrorResponse(MFResponseFactory.GSResponseError error) {
        // Hides the progress wheel after a failed response; nothing else is done with the error.
        this.hideProgressWheel(true);

    }

    /*
            API request to fetch additional identity provider info
         */
    private void getGSModuleTypeInfo() {
        // Callbacks move to the UI thread before touching providedId; on error the id becomes 0,
        // and loadPendingTask runs in both cases.
        GSModuleTypeApi moduleTypeApi = new GSModuleTypeApi(new BaseApiClient.Listener<GSModuleTypeInfo>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, GSModuleTypeInfo response) {
                BaseLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        providedId = response.getIdentityProviderId();
                        loadPendingTask();
                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {

                BaseLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        providedId = 0;
                        loadPendingTask();
                    }
                });

            }
        });

        moduleTypeApi.fire();
    }

    protected EditText getUserNameView() {
        try {
            // Gives null only when the lookup itself throws.
            return findViewById(R.id.gs_login_username);
        } catch (Exception ex) {
            return null;
        }
    }

    private EditText getPasswordView() {
        try {
            return findViewById(R.id.gs_login_password);
        } catch (Exception ex) {
            return null;
        }
    }

    private void syncUserId() {
        // Success and failure both call finishActivity, so a failed account link never keeps the
        // user on this screen.
        GSAddUserAccountApi userAccountApi = new GSAddUserAccountApi(new BaseApiClient.Listener<Object>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, Object response) {
                BaseLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                BaseLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });
            }
        });
        // Links the external id and username from the subclass with the module's provider id and
        // the source type.
        userAccountApi.addParam("externalId", getExternalUserId());
        userAccountApi.addParam("providerId", this.getModule().getIdentityProviderId());
        userAccountApi.addParam("sourceType", getSourceInfo().getSourceType());
        userAccountApi.addParam("username", getUserName());
        userAccountApi.fire();
    }

    public void finishActivity() {
        // Field clearing has its own try so a missing view cannot stop the result from being set
        // below.
        try {
            EditText userNameField = getUserNameView();
            userNameField.setText(null);
            EditText passwordField = getPasswordView();
            passwordField.setText(null);
        } catch (NullPointerException npe) {
        }
        try {
            hideProgressWheel(true);
            setResult(LOGIN_RESULT_SUCCESS, new Intent());
            // When launched for a licence check, a true value is also pushed to Config's
            // loggedInSuccessfully stream.
            boolean licenceCheckAction = getIntent().getBooleanExtra(LicenceCheckManager.LICENCE_CHECK_ACTION, false);
            if (licenceCheckAction) {
                Config.getInstance().loggedInSuccessfully.onNext(true);
            }

            finish();
        } catch (NullPointerException npe) {
        }

    }

    protected void loginDidCompleted() {
        // Subclasses call this once their own login succeeded; it starts the account link that
        // ends in finishActivity.
        syncUserId();
    }

    /**
     * The OAuth login (request code 2) signs the user in itself; its success closes this screen
     * the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LegendBaseActivity.LEGEND_LOGIN_REQUEST && resultCode == LOGIN_RESULT_SUCCESS) {
            finishActivity();
        }
    }

    private void loadPendingTask() {

    }

    public void doPositiveClick() {
        // Reopens the keyboard on the username field; LoginErrorDialog calls it from its OK
        // button.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getUserNameView(), InputMethodManager.SHOW_IMPLICIT);
    }

    public static class LoginErrorDialog extends DialogFragment {

        public static LoginErrorDialog newInstance(String title, String message) {
            // Title and message go in fragment arguments, which Android keeps when the fragment is
            // recreated.
            LoginErrorDialog frag = new LoginErrorDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs after the dialog exists, so its positive button can be recoloured here.
            AlertDialog d = (AlertDialog) getDialog();
            Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setTextColor(getResources().getColor(R.color.mfa_login_color));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((BaseLoginActivity) getActivity()).doPositiveClick();
                        }
                    }).create();

            return dialog;
        }
    }

    public KinesisEventLog getEventLogger() {
        // Each call builds a new log carrying the module, the provider id and the source info.
        KinesisEventLog eventLog = new KinesisEventLog();

        eventLog.setModule(this.getModule());
        eventLog.addHeaderParam("externalIdentityProvider", this.getModule().getProviderIdAsString());

        eventLog.setSourceInfo(this.getSourceInfo());

        AppUser user = AppUser.getUserByProviderId(this.getModule().getProviderIdAsString());

        // The externalIdentityId header is added only when a user for this provider is stored
        // locally.
        if (user != null) {
            eventLog.addHeaderParam("externalIdentityId", user.getMemberId());
        }
        return eventLog;
    }
}
