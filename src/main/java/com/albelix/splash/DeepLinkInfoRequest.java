/*
 * Sends the scanned text to the host's deep-link endpoint and turns the "data" object of the
 * answer into a DeepLinkInfo. Any answer it cannot use goes down the same error path as a failed
 * request.
 */
package com.albelix.splash;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFBaseRequest;
import com.albelix.api.MFResponseError;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a scanned text (param "url") on the MF host into a DeepLinkInfo: the app link to open
 * and the page to show. An answer without a link is error 1004 (code not found).
 */
public class DeepLinkInfoRequest extends MFBaseRequest {

    public DeepLinkInfoRequest(BaseApiClient.Listener<DeepLinkInfo> listener) {
        super(null, listener);
        // The host is read once, here, so this request keeps its endpoint even if the active host
        // changes afterwards.
        url = Preferences.getActiveHost(App.instance()) + "/deepLink/info";
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        DeepLinkInfo info = null;
        try {
            JSONObject data = response.getJSONObject("data");
            // The isNull check turns both a missing key and a JSON null into a Java null, rather
            // than throwing or taking the text "null".
            String deepLinkUrl = data.isNull("deepLinkUrl") ? null : data.getString("deepLinkUrl");
            String appUrl = data.isNull("appUrl") ? null : data.getString("appUrl");
            // One of the two links is enough. If both are null, or "data" is missing and the
            // JSONException is caught, info stays null and the error branch runs.
            if (deepLinkUrl != null || appUrl != null) {
                info = new DeepLinkInfo(deepLinkUrl, appUrl);
            }
        } catch (JSONException e) {
        }

        if (info != null) {
            if (listener != null) {
                listener.onSuccessResponse(this, info);
            }
        } else {
            // Reuses the request's own error object and forces the unknown-error code. The
            // description then comes out as the not-found message, while the title is the generic
            // one.
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getErrorTitleFor(error.getCode()));
            error.setDescription(getErrorMessageFor(error.getCode()));
            handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // A request built with a null listener drops its outcome silently.
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        if (errorCode == MFResponseError.MF_REQUEST_NO_NETWORK) {
            return App.getLocaleContext().getString(R.string.default_no_networks_error_title);
        }
        return App.getLocaleContext().getString(R.string.default_unknown_error_title);
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        if (errorCode == MFResponseError.MF_REQUEST_NO_NETWORK) {
            return App.getLocaleContext().getString(R.string.default_no_networks_error_message);
        }
        // Only this request's own not-found case reaches this branch. A network failure is caught
        // by the check above.
        if (errorCode == MFResponseError.MF_RESPONSE_UNKNOWN_ERROR) {
            return App.getLocaleContext().getString(R.string.deep_link_not_found_message);
        }
        return App.getLocaleContext().getString(R.string.default_unknown_error_message);
    }
}
