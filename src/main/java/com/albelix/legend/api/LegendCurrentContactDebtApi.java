/*
 * Fetches the debts list for the contact path segment current and parses each entry of data into a
 * LegendDebt. The list lives on the request, and the request itself is passed to the listener, so
 * callers read debts from it after success. The base class adds authorization when providerId is
 * set.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendDebt;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in contact's unpaid debts into debts.
 */
public class LegendCurrentContactDebtApi extends LegendBaseRequest {

    /**
     * Grows on every success and is never cleared, so a reused instance would also hold earlier
     * entries.
     */
    public ArrayList<LegendDebt> debts = new ArrayList<>();

    public LegendCurrentContactDebtApi(String baseUrl, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/contacts/current/debts";
        this.setRequestMethod(HTTPMethod.GET);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // A missing data array or a bad entry stops parsing there, but the listener still gets a
        // success with the debts read so far.
        try {
            JSONArray arr = response.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                debts.add(new LegendDebt(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
