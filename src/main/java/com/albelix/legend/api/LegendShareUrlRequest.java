/*
 * Posts to an SL API path and expects a url in the answer. A success without a url is turned into
 * an error with the unknown-error code, so listeners see either a non-null url or an error. Error
 * title and description are filled from this class's strings only when they are missing and only
 * when a listener is set.
 */
package com.albelix.legend.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Asks the SL API for a link to a Legend session or activity slot (path /legend/createDeepLink or
 * /legend/createActivitySlotDeepLink); the body carries the item id and, for a slot, slotId. The
 * answer's url is kept in url.
 */
public class LegendShareUrlRequest extends SLApiClient {
    private final String path;
    public String url;

    public LegendShareUrlRequest(String path, SLApiClient.ResultListener listener) {
        super(listener);
        // Strips one leading slash, so "/legend/createDeepLink" becomes "legend/createDeepLink";
        // any other slashes are kept.
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.httpMethodName = "POST";
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Added after the parent's headers so that the body is labelled as JSON.
        this.addHeader("Content-Type", "application/json");
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        super.handleSuccessResponse(object);
        url = object != null ? object.optString("url", null) : null;
        // A null object and a missing url both take this path, which reuses the error object the
        // client already holds.
        if (url == null) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        } else if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        // With no listener the error is dropped and its text is left unfilled.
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
    public String getErrorMessageFor(int errorCode) {
        return App.instance().getString(R.string.legend_share_error_message);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }
}
