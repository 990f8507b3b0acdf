/*
 * Loads the list of scheduled events from the events endpoint in one of two modes: a POST by
 * default, or a GET built from an event-type URL. The GET mode needs setFromEventType(true) and
 * setEventTypeUrl to be called before sending. In the GET mode the URL's query parameters are
 * copied onto the request, and three of them are also kept in fields. The response is parsed into
 * meta data, schedule items and filter sections, and the items and sections are appended to list
 * and uiFilter. The listener is then told of success, or of an error through handleErrorResponse,
 * which fills in missing titles and descriptions from the error code.
 */
package com.albelix.mfClass.api;

import android.net.Uri;
import android.util.Log;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.home.HomeLayout;
import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.mfClass.model.MFMetaItems;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFClassRequest extends MFBookingRequest {

    /**
     * Filled from the "program" query parameter of eventTypeUrl in the GET mode.
     */
    public String programId;

    public Boolean isFromEventType = false;

    public String untilMidnight;

    public ArrayList<MFFilterSection> uiFilter = new ArrayList<>();

    /**
     * Gains one value on each GET-mode send whose URL has "includeTypes".
     */
    public JSONArray includeTypes = new JSONArray();

    public String eventTypeUrl;

    /**
     * Parsed from "meta". Each schedule item copies its details flag from this object.
     */
    public MFMetaItems itemData;

    /**
     * Items are appended on each success, and the list is not cleared first.
     */
    public ArrayList<MFScheduleItem> list = new ArrayList<MFScheduleItem>();

    public GSGlobalInfo config = new GSGlobalInfo();

    public HomeLayout homeLayout;

    public JSONObject filter;

    public String xApiKey;

    public MFClassRequest(SLApiClient.ResultListener listener) {
        super(listener);
    }

    @Override
    public String getPath() {
        return "events";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

        if (!this.isFromEventType) {
            this.httpMethodName = "POST";
        } else {
            try {
                // throws on a malformed URL, skipping the query parameters
                new URL(eventTypeUrl);
                Uri uri = Uri.parse(eventTypeUrl);

                // getQueryParameterNames yields each name once and getQueryParameter returns the
                // first value for it. So for "?includeTypes=a&includeTypes=b" only "a" is added to
                // the query and to includeTypes.
                for (String queryParamName : uri.getQueryParameterNames()) {
                    if (queryParamName != null) {
                        String value = uri.getQueryParameter(queryParamName);
                        if (value != null) {

                            this.addQueryParam(queryParamName, value);
                            if (queryParamName.equals("program")){
                                this.programId = value;
                            }
                            if (queryParamName.equals("includeTypes")){
                                this.includeTypes.put(value);
                            }
                            if (queryParamName.equals("untilMidnightInDays")){
                                this.untilMidnight = value;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            // Reached whether or not the URL parsed, so a bad URL still sends a GET.
            this.httpMethodName = "GET";
        }
        Log.d("test event", "test");
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
        super.handleSuccessResponse(jsonObject);
        boolean isError = false;

        // Meta is parsed before the results because each item reads itemData. A missing "meta" is
        // only logged here.
        try {
            JSONObject metaObj = jsonObject.getJSONObject("meta");
            if(metaObj != null) {
                this.itemData = new MFMetaItems(metaObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or non-array "result", or a null itemData, marks the response as an error. For
        // example, no "meta" and two results gives a NullPointerException on the first item, so
        // the list stays empty and the listener gets an error. With zero results the same response
        // succeeds.
        try {
            JSONArray jsonArr = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject scheduleJson = jsonArr.getJSONObject(i);
                try {
                    // An IOException skips only this item, and the others are still added.
                    MFScheduleItem scheduleItem = new MFScheduleItem(scheduleJson);
                    scheduleItem.isDetailsAvailable = this.itemData.eventDetailsAvailable;
                    this.list.add(scheduleItem);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isError = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
            isError = true;
        }

        // Filters are optional. Any failure here is only logged and never marks the response as an
        // error, and sections parsed before the failure are kept.
        try {
            JSONObject itemData = jsonObject.getJSONObject("uiFilter");
            JSONArray jsonArr = itemData.getJSONArray("tagFilterConfigWidgets");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject scheduleJson = jsonArr.getJSONObject(i);
                try {
                    MFFilterSection scheduleItem = new MFFilterSection(scheduleJson);
                    uiFilter.add(scheduleItem);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The error path goes through handleErrorResponse, so a set listener gets one callback
        // either way.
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

    /**
     * Only read in the GET mode, so it must be set before willSendRequest.
     */
    public void setEventTypeUrl(String url){

        this.eventTypeUrl = url;
    }

    public void setFromEventType(Boolean isEventTypes){

        this.isFromEventType = isEventTypes;
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        // Codes without their own case get the unknown-error title, and getErrorMessageFor maps
        // descriptions the same way.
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
