package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the Legend API requests. Callers set providerId before fire(); the stored user of that
 * provider signs the request with its access token, unless accessType is ACCESS_PUBLIC, which asks
 * for the item as a signed-out user sees it. Callers add X-On-Behalf-Of themselves to act for a
 * contact. HTTP and network errors are delivered to handleErrorResponse with the title and
 * description of the error body; a 401 drops the stored Legend user and gives code 1013.
 */
public abstract class LegendBaseRequest extends BaseApiClient {

    public static final int ACCESS_USER = 8003;
    public static final int ACCESS_PUBLIC = 8004;

    public String providerId;
    public int accessType = ACCESS_USER;

    public LegendBaseRequest(String baseUrl, Listener listener) {
        super(baseUrl, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        if (accessType != ACCESS_PUBLIC && providerId != null) {
            AppUser user = AppUser.getUserByProviderId(providerId);
            if (user != null && user.getAccessToken() != null) {
                addHeader("Authorization", "Bearer " + user.getAccessToken());
            }
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
    }

    @Override
    public void didReceiveErrorResponse(IOException e, Response response) {
        super.didReceiveErrorResponse(e, response);
        MFResponseError error = getError();
        if (error.getResponseBody() != null) {
            try {
                JSONObject body = new JSONObject(error.getResponseBody());
                if (body.has("title")) {
                    error.setTitle(body.getString("title"));
                }
                if (body.has("detail")) {
                    error.setDescription(body.getString("detail"));
                }
            } catch (JSONException ignored) {
            }
        }
        if (response != null && response.code() == 401) {
            if (providerId != null && AppUser.getUserByProviderId(providerId) != null) {
                AppUser.removeUserByProvider(providerId);
            }
            error.setCode(MFResponseError.FORCE_LOGOUT);
        }
        if (!error.hasErrorTitle() && getErrorTitleFor(error.getCode()) != null) {
            error.setTitle(getErrorTitleFor(error.getCode()));
        }
        if (!error.hasErrorDescription() && getErrorMessageFor(error.getCode()) != null) {
            error.setDescription(getErrorMessageFor(error.getCode()));
        }
        handleErrorResponse(error);
    }
}
