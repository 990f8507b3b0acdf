/*
 * Loads the current contact's guests with a GET to "/contacts/guests" and collects each parsed
 * LegendGuest in guestItems. On success the listener receives the request object and reads
 * guestItems from it. Parse failures are absorbed, so the call still reports success.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendGuest;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendGetContactsGuests extends LegendBaseRequest{

    public LegendGetContactsGuests(BaseApiClient.Listener listener) {
        super(null, listener);
    }

    public LegendGetContactsGuests(String baseUrl, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/contacts/guests";
        this.setRequestMethod(HTTPMethod.GET);
    }

    public ArrayList<LegendGuest> guestItems = new ArrayList<LegendGuest>();

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        JSONObject obj;

        try {
            JSONArray arr = null;
            // A missing data key throws JSONException, which skips the loop and leaves guestItems
            // as it was.
            arr = response.getJSONArray("data");

            if (arr != null) {
                int count = arr.length();
                // If an entry is not a JSON object, the JSONException ends the whole loop; guests
                // parsed before it are kept.
                for (int l = 0; l < count; l++) {
                    obj = arr.getJSONObject(l);
                    LegendGuest legendGuest;

                    // A guest whose constructor throws is left out, while the remaining entries
                    // are still parsed.
                    try {
                        legendGuest = new LegendGuest(obj);
                        guestItems.add(legendGuest);
                    } catch (Exception ex) {
                        // Skip guests that cannot be parsed
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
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

    /**
     * Codes are not told apart; every code maps to the default unknown-error resources.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
