/*
 * Fetches one session by identifier with a GET and builds a LegendScheduleItem from the whole
 * response body. The constructor sets the access type: ACCESS_PUBLIC for guest access and
 * ACCESS_USER otherwise. When no item can be built, the success path turns into an error. It fills
 * the object from getError() with a no-data code and the single-item resources, then passes it
 * through handleErrorResponse to the listener.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LegendGetSingleItem extends LegendBaseRequest{
    public LegendGetSingleItem(BaseApiClient.Listener listener) {
        super(null, listener);
    }

    public ArrayList<LegendScheduleItem> list = new ArrayList<LegendScheduleItem>();

    public LegendGetSingleItem(String baseUrl, String sessionId, BaseApiClient.Listener listener) {
        super(null, listener);

        this.url = baseUrl + "/sessions/" + sessionId;
        this.setRequestMethod(HTTPMethod.GET);
        // This constructor always uses access type ACCESS_USER, the same value as the non-guest
        // case below.
        this.accessType = ACCESS_USER;
    }

    /**
     * isGuestAccess is unboxed in the if, so it must not be null; true selects ACCESS_PUBLIC.
     */
    public LegendGetSingleItem(String baseUrl, String sessionId, Boolean isGuestAccess, BaseApiClient.Listener listener) {
        super(null, listener);

        this.url = baseUrl + "/sessions/" + sessionId;
        this.setRequestMethod(HTTPMethod.GET);

        if (isGuestAccess) {
            this.accessType = ACCESS_PUBLIC;
        } else {
            this.accessType = ACCESS_USER;
        }
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        LegendScheduleItem scheduleItem = null;

        try {
            // A missing identifier throws JSONException and leaves scheduleItem null, which leads
            // to the no-data error below.
            String objectIdentifier = response.getString("identifier");

            if (objectIdentifier != null) {
                // The item is built from the response itself, not from a nested reservationFor
                // object as in the reservation requests.
                scheduleItem = new LegendScheduleItem(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        }

        if (scheduleItem == null) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            getError().setTitle(App.instance().getString(R.string.legend_single_class_item_unknown_error_title));
            getError().setDescription(App.instance().getString(R.string.legend_single_class_item_unknown_error_message));
            handleErrorResponse(getError());
        } else {
            if (listener != null) {
                // The listener receives the built item directly, not the request object.
                listener.onSuccessResponse(this, scheduleItem);
            }
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.legend_single_class_item_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.legend_single_class_item_unknown_error_title);
    }
}
