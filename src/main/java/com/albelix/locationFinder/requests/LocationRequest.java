/*
 * Requests the nearest locations from the active host's locationFinder endpoint and turns each
 * entry of the reply's "data" array into a Location handed to the listener. The public status
 * field follows the request: willSendRequest marks it waiting, and a non-empty successful parse or
 * a transport error marks it received. An empty array, or a reply whose "data" array can't be
 * read, is reported to the listener as a no-data error with localized title and description, and
 * leaves status unchanged.
 */
package com.albelix.locationFinder.requests;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFBaseRequest;
import com.albelix.api.MFResponseError;
import com.albelix.locationFinder.Location;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationRequest extends MFBaseRequest {

    public enum Status {
        STATUS_NOT_UPDATED,
        WAITING_FOR_RESPONSE,
        DID_RECEIVE_RESPONSE
    }

    /**
     * Starts as not updated; only willSendRequest, a non-empty success and didReceiveErrorResponse
     * change it, so the no-data path keeps the previous value.
     */
    public Status status = Status.STATUS_NOT_UPDATED;

    public LocationRequest(BaseApiClient.Listener listener) {
        super(null, listener);
        // The host is read once here, so a host change after construction does not affect this
        // request's URL.
        url = Preferences.getActiveHost(App.instance()) + "/locationFinder/nearest/";
    }

    @Override
    public void handleSuccessResponse(JSONObject data) {
        try {
            JSONArray locationsArray = data.getJSONArray("data");
            int locationCount = locationsArray.length();
            // An empty array is treated as no data rather than as a success with an empty list.
            if(locationCount > 0) {
                ArrayList<Location> results = new ArrayList<Location>();
                for (int i = 0; i < locationCount; i++) {
                    // Each element is parsed on its own and a failing one is dropped, so five
                    // entries with one bad entry deliver four locations; if every entry fails, the
                    // listener gets an empty list.
                    try {
                        JSONObject locationJson = locationsArray.getJSONObject(i);
                        Location location = new Location(locationJson);
                        results.add(location);
                    } catch (Exception ex) {};
                }

                if (listener != null) {
                    listener.onSuccessResponse(this, results);
                }
                // Set after the listener call, so the listener still sees WAITING_FOR_RESPONSE
                // while it runs.
                status = Status.DID_RECEIVE_RESPONSE;
            } else {
                reportNoDataFoundError();
            }
        } catch (Exception e) {
            // Reached when "data" is missing or not an array, and also when the listener itself
            // throws, all reported as no data.
            reportNoDataFoundError();
        }
    }

    private void reportNoDataFoundError() {
        // Fills the request's own error object from getError, so the listener receives that same
        // object.
        getError().setCode(MFResponseError.MF_RESPONSE_NO_DATA_FOUND);
        getError().setTitle(App.instance().getResources().getString(R.string.location_finder_error_title_no_data));
        getError().setDescription(App.instance().getResources().getString(R.string.location_finder_error_description_no_data));
        if(listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }

    @Override
    public void didReceiveErrorResponse(IOException error, Response response) {
        // Marked received before delegating; the listener then gets whatever getError holds once
        // the base class has handled the failure.
        status = Status.DID_RECEIVE_RESPONSE;
        super.didReceiveErrorResponse(error, response);
        if(listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }


    @Override
    public void willSendRequest() {
        status = Status.WAITING_FOR_RESPONSE;
        super.willSendRequest();
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {

    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // Ignores the code and returns one fixed text for every error.
        return App.getLocaleContext().getString(R.string.default_unknown_error_message);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.getLocaleContext().getString(R.string.club_search_default_error_message_title);
    }

}
