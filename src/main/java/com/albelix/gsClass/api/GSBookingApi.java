package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSScheduleItem;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a session (POST) or cancels its booking (DELETE) for the signed-in member, or for the
 * linked member given as LinkedMemberId. The listener gets the session as it now stands.
 */
public class GSBookingApi extends GSBaseRequest {
    public GSBookingApi(String sessionId, boolean cancel, String linkedMemberId, String providerId, BaseApiClient.Listener<GSScheduleItem> listener) {
        super(Config.getInstance().getGSApi() + "/api/session/" + sessionId + "/booking", listener);
        this.providerId = providerId;
        this.isRequiredCredentials = 2;
        if (cancel) {
            // DELETE carries no body, so the member goes in the query.
            setRequestMethod(BaseApiClient.HTTPMethod.DELETE);
            if (linkedMemberId != null) {
                this.url = this.url + "?LinkedMemberId=" + linkedMemberId;
            }
        } else {
            setRequestMethod(BaseApiClient.HTTPMethod.POST);
            if (linkedMemberId != null) {
                addParam("LinkedMemberId", linkedMemberId);
            }
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        GSScheduleItem item;
        try {
            item = new GSScheduleItem(response.getJSONObject("session"));
        } catch (JSONException | IOException e) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            getError().setTitle(getErrorTitleFor(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR));
            getError().setDescription(getErrorMessageFor(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR));
            handleErrorResponse(getError());
            return;
        }
        if (listener != null) {
            listener.onSuccessResponse(this, item);
        }
    }
}
