package com.albelix.api;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base of the requests to the MF host (Preferences.getActiveHost). An HTTP or network failure is
 * handed to handleErrorResponse with the error's title and description filled from the server's
 * error body, or else from getErrorTitleFor/getErrorMessageFor.
 */
public abstract class MFBaseRequest extends BaseApiClient {

    public MFBaseRequest(String url, Listener listener) {
        super(url, listener);
    }

    @Override
    public void didReceiveErrorResponse(IOException e, Response response) {
        super.didReceiveErrorResponse(e, response);
        MFResponseError error = getError();
        if (e != null && error.getCode() == MFResponseError.MF_ERROR_CODE_NULL) {
            error.setCode(MFResponseError.MF_REQUEST_NO_NETWORK);
        }
        readErrorBody(error);
        if (!error.hasErrorTitle()) {
            error.setTitle(getErrorTitleFor(error.getCode()));
        }
        if (!error.hasErrorDescription()) {
            error.setDescription(getErrorMessageFor(error.getCode()));
        }
        handleErrorResponse(error);
    }

    /**
     * Takes the title and description of an error body such as
     * {"errorTitle": "...", "errorDescription": "..."}; other bodies are left alone.
     */
    private void readErrorBody(MFResponseError error) {
        try {
            errorBody = new JSONObject(error.getResponseBody());
            if (errorBody.has("errorTitle")) {
                error.setTitle(errorBody.getString("errorTitle"));
            }
            if (errorBody.has("errorDescription")) {
                error.setDescription(errorBody.getString("errorDescription"));
            }
        } catch (Exception ignored) {
        }
    }
}
