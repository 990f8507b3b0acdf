/*
 * Requests the session list from the GS API's "/api/session" endpoint and turns the JSON reply
 * into schedule items plus optional global info. On a successful reply the base class handles the
 * response first. Then "globalInfo" is parsed, and any failure there is ignored. Each entry of
 * "sessions" is parsed next, and a missing or malformed array turns the success into an error sent
 * through handleErrorResponse. Otherwise the listener receives this request, whose list and config
 * fields hold the results.
 */
package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.home.HomeLayout;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSClassRequest extends GSBaseRequest {
    public ArrayList<GSScheduleItem> list = new ArrayList<>();
    public GSGlobalInfo config = new GSGlobalInfo();
    public HomeLayout homeLayout;

    public GSClassRequest(BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = Config.getInstance().getGSApi() + "/api/session";
        this.isRequiredCredentials = 2;
    }

    public GSClassRequest(String url, BaseApiClient.Listener listener) {
        super(url, listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        boolean isError = false;
        try {
            // If this throws, config keeps the empty GSGlobalInfo created when the field was
            // initialised.
            config = new GSGlobalInfo(response.getJSONObject("globalInfo"));
        } catch (JSONException | NullPointerException e) {
            // global info is optional; sessions are still parsed
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONArray responseArray = response.getJSONArray("sessions");
            int count = responseArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject iObj = responseArray.getJSONObject(i);
                try {
                    // An item whose constructor throws IOException is skipped and the loop goes
                    // on. list is never cleared here, so a second successful response appends to
                    // the first.
                    GSScheduleItem item = new GSScheduleItem(iObj);
                    this.list.add(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // Items parsed before the failure stay in list even though the listener is told of an
            // error.
            isError = true;
        }
        if (isError) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            handleErrorResponse(getError());
        } else {
            if (listener != null) {
                // The request is passed as both arguments, so the listener reads list and config
                // straight from it.
                listener.onSuccessResponse(this, this);
            }
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        // errorCode is ignored: every error maps to the generic unknown-error text, and the title
        // below does the same.
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        return App.instance().getString(R.string.default_unknown_error_title);
    }
}
