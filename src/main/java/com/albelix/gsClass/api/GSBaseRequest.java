package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base of the GS API requests (Config.getGSApi()). With isRequiredCredentials above 0 the stored
 * user of providerId signs the request: its token as a bearer header, and its member id. Network
 * and HTTP errors are delivered to handleErrorResponse with a title and description.
 */
public abstract class GSBaseRequest extends BaseApiClient {
    /**
     * 0 = sent without the user's credentials; 1 = with them when a user is stored; 2 = the same,
     * for requests whose answer depends on the member.
     */
    public int isRequiredCredentials = 0;
    public String providerId;

    public GSBaseRequest(String url, BaseApiClient.Listener listener) {
        super(url, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        if (isRequiredCredentials > 0 && providerId != null) {
            AppUser user = AppUser.getUserByProviderId(providerId);
            if (user != null) {
                if (user.getToken() != null) {
                    addHeader("Authorization", "Bearer " + user.getToken());
                }
                if (user.getMemberId() != null) {
                    addHeader("memberId", user.getMemberId());
                }
            }
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    /**
     * The base client only sets the code; the GS requests also give the error a title and a
     * description (the server's "message" when it sent one) and report it.
     */
    @Override
    public void didReceiveErrorResponse(IOException e, Response response) {
        super.didReceiveErrorResponse(e, response);
        MFResponseError error = getError();
        if (response == null && error.getCode() == MFResponseError.MF_ERROR_CODE_NULL) {
            error.setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        } else if (response != null && error.getCode() == MFResponseError.MF_ERROR_CODE_NULL) {
            error.setCode(MFResponseError.SERVER_SIDE_ERROR);
        }
        if (!error.hasErrorTitle()) {
            error.setTitle(getErrorTitleFor(error.getCode()));
        }
        if (!error.hasErrorDescription()) {
            String description = null;
            if (errorBody == null && error.getResponseBody() != null) {
                try {
                    errorBody = new JSONObject(error.getResponseBody());
                } catch (Exception ignored) {
                }
            }
            if (errorBody != null) {
                description = errorBody.optString("message", null);
            }
            error.setDescription(description != null ? description : getErrorMessageFor(error.getCode()));
        }
        handleErrorResponse(error);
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
