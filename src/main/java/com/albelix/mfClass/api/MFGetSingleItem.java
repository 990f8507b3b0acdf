/*
 * Fetches one event by id with a GET to events/<itemid>, optionally telling the server which spot
 * is selected, and parses the reply into an MFScheduleItem stored in item. The reply is read first
 * as the item itself and, when that fails, from its "data" object. The listener then gets either
 * the success callback or an error whose title and description come from the error code when the
 * error has none.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MFGetSingleItem extends MFBookingRequest {

    /**
     * Forms the request path, so it must be set before sending, either directly or through the id
     * constructor.
     */
    public String itemid;

    public MFScheduleItem item;

    public ArrayList<MFScheduleItem> list = new ArrayList<MFScheduleItem>();

    public String userId;
    public String xApiKey;

    /**
     * Spot id and label that go out as query parameters when the event is requested.
     */
    public String selectedSpot, selectedSpotLabel;

    public MFGetSingleItem(SLApiClient.ResultListener listener) {
        super(listener);

    }

    public MFGetSingleItem(SLApiClient.ResultListener listener, String id) {
        super(listener);
        this.itemid = id;
        Preferences.getActiveHost(App.instance());

        Config.getInstance().getSlApiUrl();
    }

    @Override
    public String getPath() {
        return "events/" + this.itemid;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        this.httpMethodName = "GET";

        // With selectedSpot "7" and label "A3", the query gets selectedSpotId=7 and
        // selectedSpotLabel=A3. A label without a spot id is not sent.
        if(this.selectedSpot != null){
            this.addQueryParam("selectedSpotId", this.selectedSpot);

            if(this.selectedSpotLabel != null){
                this.addQueryParam("selectedSpotLabel", this.selectedSpotLabel);
            }
        }
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);

        boolean isError = false;

        try {

            try {
                // Any failure here is only logged and leaves item null, so the "data" fallback
                // below is tried.
                this.item = new MFScheduleItem(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (this.item == null){
                try {
                    // A missing "data" here throws JSONException, which is reported as error 1004;
                    // an IOException is reported as error 1004 too.
                    this.item = new MFScheduleItem(jsonObject.getJSONObject("data"));
                } catch (IOException e) {
                    e.printStackTrace();
                    isError = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            isError = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            isError = true;
        }

        // Success here means item was built from the top level or from "data".
        if (isError) {
            this.getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(this.getError());
        } else {
            if (listener != null) {
                listener.onSuccessResponse(this, this);
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError responseError) {
        // Base handling runs first. Nothing is reported when no listener is set.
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
        // Codes without their own case get the unknown-error title, and getErrorMessageFor follows
        // the same mapping for descriptions.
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
