/*
 * Cancels a reservation by sending a PATCH to a contact's reservation path and reports the outcome
 * to a listener. handleSuccessResponse treats the cancellation as done only when the response
 * carries an identifier. Otherwise it fills the shared error object from getError() and routes it
 * through handleErrorResponse, so either outcome reaches the listener through one of its two
 * callbacks. The title and message resources used there are the same ones returned by
 * getErrorTitleFor and getErrorMessageFor.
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

public class LegendCancelOrderRequest extends LegendBaseRequest {

    public ArrayList<LegendScheduleItem> list = new ArrayList<>();


    public LegendCancelOrderRequest(BaseApiClient.Listener listener) {
        super(null, listener);
    }

    /**
     * With orderId "O1" and reservationId "R1" the url becomes baseUrl +
     * "/contacts/O1/reservations/R1". A null orderId targets the current contact instead, giving
     * baseUrl + "/contacts/current/reservations/R1".
     */
    public LegendCancelOrderRequest(String baseUrl, String reservationId, String orderId, BaseApiClient.Listener listener) {
        super(null, listener);
        if (orderId != null) {
            this.url = baseUrl + "/contacts/" + orderId + "/reservations/" + reservationId;
        } else {
            this.url = baseUrl + "/contacts/current/reservations/" + reservationId;
        }
        this.rootKey = null;
        // Request method PATCH is set here for cancellation; the other requests in this package use GET.
        this.setRequestMethod(HTTPMethod.PATCH);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        boolean successfulCancellation = false;

        // A missing identifier makes getString throw JSONException, which is caught here and
        // leaves successfulCancellation false, so the request ends in the error branch.
        try {
            String objectIdentifier = response.getString("identifier");
            if (objectIdentifier != null) {
                successfulCancellation = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        }

        if (!successfulCancellation) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            getError().setTitle(App.instance().getString(R.string.legend_cancel_order_unknown_error_title));
            getError().setDescription(App.instance().getString(R.string.legend_cancel_order_unknown_error_message));
            handleErrorResponse(getError());
        } else {
            // The request object itself is handed to the listener as the result.
            if (listener != null) {
                listener.onSuccessResponse(this, this);
            }
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {

        // If the incoming error lacks a title or description, the generic cancel-failure resources
        // are put in their place, so the listener gets readable text even when the error arrived
        // without any.
        if (!e.hasErrorDescription() || !e.hasErrorTitle()) {
            getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            e.setTitle(R.string.legend_cancel_order_unknown_error_title);
            e.setDescription(R.string.legend_cancel_order_unknown_error_message);
        }

        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    @Override
    public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.legend_cancel_order_unknown_error_message);
    }

    @Override
    public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.legend_cancel_order_unknown_error_title);
    }

}
