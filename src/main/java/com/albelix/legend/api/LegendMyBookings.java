package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendScheduleItem;

import org.json.JSONObject;

/**
 * The signed-in contact's own reservations: the contact reservation list for "current", whose
 * items are the user's own and not a contact member's. Activity (facility use) reservations are
 * kept only when reservationForFacilityUseEnabled is set.
 */
public class LegendMyBookings extends LegendContactReservationApi {

    public boolean reservationForFacilityUseEnabled = false;

    public LegendMyBookings(String baseUrl, BaseApiClient.Listener listener) {
        super(baseUrl, "current", listener);
    }

    @Override public void handleSuccessResponse(JSONObject response) {
        BaseApiClient.Listener caller = listener;
        listener = null;
        super.handleSuccessResponse(response);
        listener = caller;
        for (LegendScheduleItem item : list) {
            item.setContactMember(false);
        }
        if (!reservationForFacilityUseEnabled) {
            list.removeIf(item -> item.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
        }
        if (listener != null) {
            listener.onSuccessResponse(this, list);
        }
    }
}
