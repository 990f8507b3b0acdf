package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.model.MFPaymentTemplate;
import com.albelix.utils.LicenceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the MF booking requests that carry a server message. A request whose verb comes from
 * the server (method) is sent with it. An error body is read for its title, message and code and
 * for a licence grant action ("grantAction"), which the screens then run instead of showing the
 * error; grantAction stays null when the body has none.
 */
public abstract class MFBookingRequest extends MFBookingBaseRequest {

    public String method;
    public String title;
    public String message;
    public Object code;
    public MFPaymentTemplate paymentTemplate;
    public LicenceResponse grantAction;

    public MFBookingRequest(SLApiClient.ResultListener listener) {
        super(listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        if (method != null) {
            this.httpMethodName = method.toUpperCase();
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        super.handleErrorResponse(error);
        if (error.getHttpStatusCode() == null || error.getHttpStatusCode() < 400 || errorString == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject(errorString);
            if (body.has("title")) {
                this.title = body.getString("title");
                error.setTitle(this.title);
            }
            if (body.has("message")) {
                this.message = body.getString("message");
                error.setDescription(this.message);
            }
            if (body.has("code")) {
                this.code = body.get("code");
            }
            if (body.has("grantAction")) {
                this.grantAction = new LicenceResponse(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
