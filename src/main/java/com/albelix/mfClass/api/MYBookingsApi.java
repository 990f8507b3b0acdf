/*
 * Fetches the signed-in member's reservations with a GET request and turns the reply into schedule
 * items. Callers may set fromDate and toDate before the request is built so that getPath adds a
 * date range. handleSuccessResponse parses eventDetails into list and meta into itemData. It then
 * either hands the list to the listener or sets an error code and routes it through
 * handleErrorResponse, which fills in any missing title and description before notifying the
 * listener.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.mfClass.model.MFMetaItems;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYBookingsApi extends MFBookingRequest {
    /**
     * Parsed bookings; each successful response appends to it, and its size decides between
     * success and the no-data error.
     */
    public ArrayList<MFScheduleItem> list = new ArrayList<>();
    public MFMetaItems itemData;
    public String fromDate = null;
    public String toDate = null;



    public MYBookingsApi(SLApiClient.ResultListener listener) {
        super(listener);

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        // Assigned after the superclass call, so this value is the one in effect when the request
        // goes out.
        httpMethodName = "GET";
    }

    @Override
    public String getPath() {
        AppUser user = Config.getInstance().getCurrentUser();
        if (user != null) {

            String host = user.getMemberId();

            // Both dates must be set to send a range; if either is null the request falls back to
            // the unbounded query below.
            if ((fromDate != null) && (toDate != null)) {
                return "user/" + host + "/reservations?dateFrom=" + fromDate + "&dateTo=" + toDate;
            }

            else {
                return "user/" + host + "/reservations";
            }
        } else {
            // With no signed-in user an empty path is returned rather than null.
            return "";
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);

        boolean success = true;
        JSONArray eventArray;

        // A JSONException here, from a missing eventDetails or an entry that is not an object,
        // stops the loop but keeps the items already added; with three entries whose third is not
        // an object, list holds two and success is false.
        try {
            eventArray = jsonObject.getJSONArray("eventDetails");

            for (int i = 0, count = eventArray.length(); i < count; i++) {
                try {

                    JSONObject eventJSON = eventArray.getJSONObject(i);

                    MFScheduleItem eventItem = new MFScheduleItem(eventJSON);
                    list.add(eventItem);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        } catch (NullPointerException ne) {
            success = false;
            ne.printStackTrace();
        }

        // meta is read on its own, so a failure in the events block does not stop itemData from
        // being set; if meta fails, itemData keeps its previous value.
        try {
            JSONObject itemJson = jsonObject.getJSONObject("meta");

            if (itemJson != null) {
                itemData = new MFMetaItems(itemJson);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The order matters: an empty list reports no data even when parsing failed, a partial
        // list after a parse failure reports an unknown error, and only a full parse reaches
        // onSuccessResponse.
        if (list.size() == 0) {
            getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
            handleErrorResponse(getError());
        } else if (success == false) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        } else if (listener != null) {
            listener.onSuccessResponse(this, list);
        }

    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        super.handleErrorResponse(error);
        if (listener != null) {
            // Only blank fields are filled, through this class's overrides, so a 404 gets the
            // bookings-specific text and other codes fall back to the parent's wording; without a
            // listener nothing is filled.
            if (!error.hasErrorTitle())
                error.setTitle(getErrorTitleFor(error.getCode()));
            if (!error.hasErrorDescription())
                error.setDescription(getErrorMessageFor(error.getCode()));
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {

        switch (errorCode) {

            case MFResponseError.API_404:
                return App.instance().getString(R.string.mf_my_bookings_api_404_error_message);
            default:
                return super.getErrorMessageFor(errorCode);

        }

    }

    @Override
    public String getErrorTitleFor(int errorCode) {

        switch (errorCode) {

            case MFResponseError.API_404:
                return App.instance().getString(R.string.mf_my_bookings_api_404_error_title);
            default:
                return super.getErrorTitleFor(errorCode);

        }
    }
}
