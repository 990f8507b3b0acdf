package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.mfClass.model.MFScheduleItem;

import org.json.JSONObject;

/**
 * Records the member's attendance of an event: a POST to user/attendance with the body param
 * eventId. The answer is the event as it now stands, read into item.
 */
public class MFScheduleRecordAttendanceRequest extends MFBookingRequest {

    public MFScheduleItem item;

    public MFScheduleRecordAttendanceRequest(SLApiClient.ResultListener listener) {
        super(listener);
    }

    @Override
    public String getPath() {
        return "user/attendance";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.httpMethodName = "POST";
    }

    /**
     * An answer that is not an event leaves item null and is still a success.
     */
    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);
        try {
            this.item = new MFScheduleItem(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listener != null) {
            listener.onSuccessResponse(this, this);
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
}
