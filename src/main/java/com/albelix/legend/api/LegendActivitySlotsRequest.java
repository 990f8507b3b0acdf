/*
 * Builds a GET to one activity's slots path and turns the answer's data array into schedule items
 * for the listener. The base class adds the bearer token when providerId is set and the access
 * type is not public. On success each data entry becomes an ACTIVITY item whose slot id is that
 * entry's own identifier, and the filled list, not the request, goes to the listener. Failures
 * pass through the base class, which fills the title and description before calling
 * handleErrorResponse here.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.ActivitySlot;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the bookable slots of one activity as ACTIVITY items, each with its slot set; callers may
 * narrow the window with startDateTime and endDateTime.
 */
public class LegendActivitySlotsRequest extends LegendBaseRequest {

    /**
     * Appended to on each success and never cleared, so it holds every item this instance has
     * parsed.
     */
    public ArrayList<LegendScheduleItem> list = new ArrayList<>();

    public LegendActivitySlotsRequest(String baseUrl, String activityId, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/activities/" + activityId + "/slots";
        this.setRequestMethod(HTTPMethod.GET);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    /**
     * A missing data array gives an empty list. A bad entry stops parsing there, yet
     * onSuccessResponse still runs with the items read before it.
     */
    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        try {
            JSONArray arr = response.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                LegendScheduleItem item = new LegendScheduleItem(obj, LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
                // The slot reuses the entry's identifier; when that key is absent, the slot id is
                // null.
                item.setSlot(new ActivitySlot(obj.optString("identifier", null)));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onSuccessResponse(this, list);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    /**
     * Same text for any code; the base class uses it only when the error body had no detail.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
