/*
 * Issues a GET for one slot by id and turns the JSON answer into a schedule item for the listener.
 * When an identifier is present, the listener gets an ACTIVITY item built from the whole answer.
 * When it is missing, a no-data error is set on this request and routed through
 * handleErrorResponse, so the listener gets onErrorResponse and never a success.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.ActivitySlot;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Fetches one activity slot and hands the listener an ACTIVITY item whose slot is the fetched
 * one, so that adding it to the cart can send the slot id. An answer without an identifier is
 * error 1005.
 */
public class LegendActivityDetailApi extends LegendBaseRequest {

    public LegendActivityDetailApi(String baseUrl, String slotId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/slots/" + slotId;
        this.setRequestMethod(HTTPMethod.GET);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        String slotId = response.optString("identifier", null);
        if (slotId == null) {
            // The request's own error object is filled, so its code, title and description are
            // those of the no-data case.
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(getErrorTitleFor(MFResponseError.MF_RESPONSE_NO_DATA_FOUND));
            getError().setDescription(getErrorMessageFor(MFResponseError.MF_RESPONSE_NO_DATA_FOUND));
            handleErrorResponse(getError());
            return;
        }
        LegendScheduleItem item = new LegendScheduleItem(response, LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        // The item's slot is set from the answer's identifier, replacing whatever slot the item
        // had after construction.
        item.setSlot(new ActivitySlot(slotId));
        if (listener != null) {
            listener.onSuccessResponse(this, item);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    /**
     * Every code, including the no-data case above, gives the single-item title and message.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.legend_single_class_item_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.legend_single_class_item_unknown_error_title);
    }
}
