/*
 * Fetches a contact's reservations and turns each entry of the response's data array into a
 * LegendScheduleItem collected in list. Each reservation supplies its event from reservationFor,
 * plus an optional status, potentialAction flags, identifier and active order identifier. Each
 * optional field is read in its own try, so a missing field skips only that field. Cancelled
 * reservations, and items that are neither classes nor activities, are left out. The listener
 * receives list on success, even when parsing stopped early, and receives the incoming error on
 * failure.
 */
package com.albelix.legend.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendContactReservationApi extends LegendBaseRequest {
    public LegendContactReservationApi(String baseUrl, String contactId, BaseApiClient.Listener listener) {
        super(baseUrl, listener);
        // Appends the contacts path to the url left by the superclass constructor; for contactId
        // "C1" the suffix is "/contacts/C1/reservations".
        this.url += "/contacts/" + contactId + "/reservations";
    }

    /**
     * Filled by handleSuccessResponse and never cleared in this class.
     */
    public ArrayList<LegendScheduleItem> list = new ArrayList<>();

    @Override public void handleSuccessResponse(JSONObject response) {
        super.handleSuccessResponse(response);

        try {
            JSONArray dataArray = response.getJSONArray("data");

            int len = dataArray.length();

            for (int i = 0; i < len; i++) {
                JSONObject reservationObj = dataArray.getJSONObject(i);
                // A missing reservationFor throws JSONException, which escapes to the outer catch
                // and ends the loop. Later reservations are then not read, but those already added
                // stay in list.
                JSONObject eventObj = reservationObj.getJSONObject("reservationFor");

                try {
                    LegendScheduleItem item = new LegendScheduleItem(eventObj);
                    String reservationIdentifier;

                    try {
                        String status = reservationObj.getString("reservationStatus");

                        // The comparison ignores case, so "CANCELLED" is skipped too; continue
                        // drops the item before any flags are set.
                        if (status.equalsIgnoreCase("Cancelled")) {
                            continue;
                        }

                        item.setBookingStatusFromString(status);
                    } catch (JSONException je) {
                        // Reservation status not present
                    }
                    try {
                        JSONArray possibleActionArray = reservationObj.getJSONArray("potentialAction");

                        // Unknown action strings are ignored, and each known one only sets its
                        // flag to true, so repeated entries are harmless.
                        for (int k = 0; k < possibleActionArray.length(); k++) {
                            String possibleAction = possibleActionArray.getString(k);

                            if (possibleAction.equals("ShowBook")) {
                                item.showBook = true;
                            } else if (possibleAction.equals("ShowAddToWaitingList")) {
                                item.showAddToWaitingList = true;
                            } else if (possibleAction.equals("ShowRemoveFromWaitingList")) {
                                item.showRemoveFromWaitList = true;
                            } else if (possibleAction.equals("ShowCancelBooking")) {
                                item.showCancel = true;
                            }
                        }
                    } catch (JSONException je) {
                        // Possible action not present
                    }
                    try {
                        reservationIdentifier = reservationObj.getString("identifier");
                        item.setReservationId(reservationIdentifier);
                    } catch (JSONException je) {
                        // Reservation identifier not present
                    }
                    try {
                        String activeOrderIdentifier = reservationObj.getString("activeOrderIdentifier");
                        item.activeOrderIdentifier = activeOrderIdentifier;
                    } catch (JSONException je) {
                        // Active order identifier not present
                    }

                    // Checkout is offered only when the status parsed to RESERVED and an active
                    // order identifier was read.
                    if (item.getBookingStatus() == LegendItemStatus.RESERVED) {
                        if (item.activeOrderIdentifier != null) {
                            item.showCheckout = true;
                        }
                    }

                    // Items not flagged as guests are marked as belonging to the contact.
                    if (!item.isGuest) {
                        item.setContactMember(true);
                    }

                    // Only CLASS and ACTIVITY items are kept; other bookable types are parsed and
                    // then discarded.
                    if (item.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.CLASS
                            || item.getBookableItemType() == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                        list.add(item);
                    }
                } catch (NullPointerException np) {
                    np.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException np) {
            np.printStackTrace();
        }

        // Reached after any caught parsing failure as well, so an unreadable response arrives as
        // an empty or partial list rather than as an error.
        if (listener != null) {
            listener.onSuccessResponse(this, list);
        }
    }

    @Override public void handleErrorResponse(MFResponseError e) {
        // For a 404, the title and description are set on the object returned by getError(), while
        // the listener still receives e.
        if (e.getCode() == MFResponseError.API_404) {
           getError().setTitle(App.instance().getString(R.string.legend_my_bookings_404_error_title));
           getError().setDescription(App.instance().getString(R.string.legend_my_bookings_404_error_description));
        }

        if (listener != null) {
            listener.onErrorResponse(this, e);
        }

    }

    /**
     * Returning null here and in getErrorTitleFor supplies no per-code text for this request.
     */
    @Override public String getErrorMessageFor(int code) {
        return null;
    }

    @Override public String getErrorTitleFor(int code) {
        return null;
    }
}
