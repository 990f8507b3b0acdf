/*
 * Sends a request whose path, method and JSON body are given at construction, and reads back an
 * optional title, message, payment template and spot matrix. The body string is parsed once in the
 * constructor, and willSendRequest copies its top-level keys into the body parameters. Each
 * response field is read in its own try, so a missing field is skipped without stopping the
 * others. The listener hears of success after all the reads. Errors get a title and description
 * chosen from the error code when the error carries none.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.model.MFPaymentTemplate;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.Iterator;

import org.json.JSONObject;

public class MFButtonActionRequest extends MFBookingRequest {

    public String path;
    /**
     * Holds the whole response when that response contains a "matrix" array. Otherwise it keeps
     * its previous value.
     */
    public JSONObject spotDataJson;
    public String bodyStr;
    public JSONObject body;

    public MFScheduleItem item;

    /**
     * Stays false unless a matrix response carries a "viewOnly" boolean.
     */
    public Boolean isViewOnly = false;

    @Override
    public String getPath() {
        String pathStr = path;
        // Strips a single leading slash, so "/orders/12" becomes "orders/12" and "//x" becomes
        // "/x".
        if (pathStr.startsWith("/")) {
            pathStr = pathStr.substring(1);
        }
        return pathStr;
    }

    public MFButtonActionRequest(String path, String method, String body, SLApiClient.ResultListener listener) {
        super(listener);
        this.path = path;

        this.method = method;

        // A body that is not valid JSON is kept in bodyStr but leaves body null, so no body
        // parameters are sent.
        if(body != null){
            this.bodyStr = body;
            try {
                this.body = new JSONObject(this.bodyStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // An empty object sends no parameters. A key whose value fails to read is skipped, and the
        // remaining keys are still added.
        if (this.body != null && this.body.length() > 0) {
            Iterator<String> keys = this.body.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                try {
                    this.addBodyParam(key, this.body.get(key));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);
        try {

            try {
                this.title = jsonObject.getString("title");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                this.message = jsonObject.getString("message");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The presence of "sso_template" triggers parsing, but the template is built from
                // the whole response object.
                if (jsonObject.optJSONObject("sso_template") != null){
                    this.paymentTemplate = new MFPaymentTemplate(jsonObject);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // getJSONArray throws when "matrix" is missing or not an array, and that throw
                // skips both the spot data and the viewOnly read.
                if (jsonObject.getJSONArray("matrix") != null){
                    this.spotDataJson = jsonObject;
                    try {
                        this.isViewOnly = jsonObject.getBoolean("viewOnly");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (listener != null) {
                listener.onSuccessResponse(this, this);
            }
        } catch (Exception ex) {
            this.getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            ex.printStackTrace();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError responseError) {
        super.handleErrorResponse(responseError);

        if (listener != null) {
            if (!responseError.hasErrorTitle()) {
                responseError.setTitle(getErrorTitleFor(responseError.getCode()));
            }
            if (!responseError.hasErrorDescription()) {
                responseError.setDescription(getErrorMessageFor(responseError.getCode()));
            }
            listener.onErrorResponse(this, responseError);
        }
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        // Only three codes have their own strings, and every other code falls back to the
        // unknown-error title.
        switch (errorCode) {

            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.bl_unauthorised_request_title);

            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.default_no_networks_error_title);

            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                return App.instance().getString(R.string.bl_api_unknown_error_title);

            default:
                return App.instance().getString(R.string.bl_api_unknown_error_title);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // Follows the same code mapping as getErrorTitleFor, returning description strings.
        switch (errorCode) {

            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.bl_unauthorised_request_description);

            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.default_no_networks_error_message);

            case MFResponseError.MF_RESPONSE_UNKNOWN_ERROR:
                return App.instance().getString(R.string.bl_api_unknown_error_description);

            default:
                return App.instance().getString(R.string.bl_api_unknown_error_description);
        }
    }
}
