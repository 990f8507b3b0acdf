/*
 * Posts to a cart's items path and keeps the ids the server returns. The bookable item type is
 * stored for callers to read and is not sent by this class. On success, identifier and
 * reservationIdentifier are copied into id and reservationIdentifier, and the request itself goes
 * to the listener, so callers read both from it. Errors reach the listener after the base class
 * has filled them in.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

/**
 * Adds a session (identifier, ticketTypeId) or an activity slot (slot) to the cart, for the
 * signed-in contact or for the one named in X-On-Behalf-Of. The new line is id and its
 * reservation reservationIdentifier.
 */
public class LegendAddToCart extends LegendBaseRequest {

    /**
     * Kept on the request only; nothing here puts it in the URL or the body.
     */
    public LegendActivityScheduleDetails.BookableItemType bookableItemType;
    public String id;
    public String reservationIdentifier;

    public LegendAddToCart(String baseUrl, String cartId, LegendActivityScheduleDetails.BookableItemType bookableItemType, BaseApiClient.Listener listener) {
        super(null, listener);
        this.url = baseUrl + "/carts/" + cartId + "/items";
        this.bookableItemType = bookableItemType;
        this.setRequestMethod(HTTPMethod.POST);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);
        // Either field is null when its key is absent from the response.
        id = response.optString("identifier", null);
        reservationIdentifier = response.optString("reservationIdentifier", null);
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
     * Fixed text for every code, used only when the error body gave no detail.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.default_error_title_unknown);
    }
}
