package com.albelix.trainer.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.trainer.model.Trainer;

import org.json.JSONObject;

/**
 * POST to "staff/login" that signs a staff member (trainer) in. On success the trainer is stored
 * (Trainer.getFromLocalStore) and the listener gets this request back; a refused login arrives as
 * an error (code 1007 for a wrong user name or password).
 */
public class TrainerLoginApi extends SLApiClient {
    private String username;
    private String password;

    public TrainerLoginApi(SLApiClient.ResultListener listener) {
        super(listener);
        httpMethodName = "POST";
        this.mfaApiCode = "MFA1007";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPath() {
        return "staff/login";
    }

    @Override
    public void handleSuccessResponse(JSONObject data) {
        super.handleSuccessResponse(data);
        // The base class marks an ERROR_RESPONSE body by setting a code.
        if (getError().getCode() != MFResponseError.MF_ERROR_CODE_NULL) {
            handleErrorResponse(getError());
            return;
        }
        new Trainer(username, password).save();
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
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
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.mf_trainer_login_failed_title);
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        if (errorCode == MFResponseError.AUTHENTICATION_ERROR) {
            return App.instance().getString(R.string.mf_trainer_login_failed_description);
        }
        return App.instance().getString(R.string.default_unknown_error_message);
    }
}
