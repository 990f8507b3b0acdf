/*
 * Fetches one reservation and builds scheduleItem from its reservationFor event. It then attaches
 * the cancellation message, booking status, reservation identifier, potentialAction flags and
 * active order identifier. Fields are read in nested try blocks, so the order matters: a failure
 * at one level skips everything nested inside it, leaving scheduleItem unset or only partly
 * filled. After parsing, the listener is called with the request object however far parsing got,
 * and it reads scheduleItem and userMessage from that object.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendGetReservationItemRequest extends LegendBaseRequest{

    public LegendScheduleItem scheduleItem;
    public String userMessage;

    public LegendGetReservationItemRequest(BaseApiClient.Listener listener) {
        super(null, listener);
    }

    /**
     * A null guestOrderIdentifier targets the current contact. With "G1" and "R1", the path after
     * baseUrl becomes "/contacts/G1/reservations/R1".
     */
    public LegendGetReservationItemRequest(String baseUrl, String reservationIdentifier, String guestOrderIdentifier, BaseApiClient.Listener listener) {
        super(null, listener);

        if (guestOrderIdentifier == null) {
            this.url = baseUrl + "/contacts/current/reservations/" + reservationIdentifier;
        } else {
            this.url = baseUrl + "/contacts/" + guestOrderIdentifier + "/reservations/" + reservationIdentifier;
        }

        this.setRequestMethod(HTTPMethod.GET);
    }

    @Override public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        try {
            // Get cancellation message
            JSONObject canc = response.optJSONObject("cancellationAction");

            if (canc != null) {
                // getString throws when cancellationAction has no userMessage. That jumps to the
                // outer catch before scheduleItem is built, so scheduleItem stays unset.
                this.userMessage = canc.getString("userMessage");

                JSONArray results = canc.optJSONArray("results");

                if (results != null) {
                    // An empty results array clears the message, while a missing results array
                    // keeps it. For results [] the item ends up with a null cancel message.
                    if (results.length() == 0) {
                        this.userMessage = null;
                    }
                }
            }

            JSONObject eventObj = response.getJSONObject("reservationFor");

            try {
                this.scheduleItem = new LegendScheduleItem(eventObj);
                this.scheduleItem.setCancelMessage(this.userMessage);

                try {
                    String status = null;
                    // Status is read before the identifier. If status is missing, the
                    // JSONException skips the identifier, actions, order identifier and checkout
                    // check. If only the identifier is missing, the status is set but everything
                    // after it is still skipped.
                    status = response.getString("reservationStatus");
                    this.scheduleItem.setBookingStatusFromString(status);

                    String reservationIdentifier;
                    reservationIdentifier = response.getString("identifier");
                    this.scheduleItem.setReservationId(reservationIdentifier);
                    try {
                        JSONArray possibleActionArray = null;
                        possibleActionArray = response.getJSONArray("potentialAction");

                        // Unknown actions are ignored, and each known one only turns its flag on.
                        for (int i = 0; i < possibleActionArray.length(); i++) {
                            String possibleAction = possibleActionArray.getString(i);

                            if (possibleAction.equals("ShowBook")) {
                                this.scheduleItem.showBook = true;
                            } else if (possibleAction.equals("ShowAddToWaitingList")) {
                                this.scheduleItem.showAddToWaitingList = true;
                            } else if (possibleAction.equals("ShowRemoveFromWaitingList")) {
                                this.scheduleItem.showRemoveFromWaitList = true;
                            } else if (possibleAction.equals("ShowCancelBooking")) {
                                this.scheduleItem.showCancel = true;
                            }
                        }
                    } catch (JSONException e) {
                        // Possible action not present
                    }

                    try {
                        String orderId = response.getString("activeOrderIdentifier");
                        this.scheduleItem.activeOrderIdentifier = orderId;
                    } catch (JSONException je) {
                        // Active order identifier not present
                    }

                    // Checkout needs both a RESERVED status and an active order identifier.
                    if (this.scheduleItem.getBookingStatus() == LegendItemStatus.RESERVED) {
                        if (this.scheduleItem.activeOrderIdentifier != null) {
                            this.scheduleItem.showCheckout = true;
                        }
                    }

                } catch (JSONException je) {
                    // Reservation status or identifier not present
                }
            } catch (NullPointerException np) {
                np.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        }

        // Reached after any caught parsing failure too, so listeners must expect scheduleItem to
        // be null or only partly filled.
        listener.onSuccessResponse(this, this);
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        if (listener != null) {
            listener.onErrorResponse(this, e);
        }
    }

    /**
     * Both error texts come from the cancellation-message resources, whatever the code.
     */
    @Override public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.legend_get_user_cancellation_message_unknown_error_message);
    }

    @Override public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.legend_get_user_cancellation_message_unknown_error_title);
    }
}
