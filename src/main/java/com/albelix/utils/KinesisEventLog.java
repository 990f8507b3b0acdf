/*
 * Builds analytics events as JSON and keeps them in SharedPreferences until a server log request
 * accepts them. The constructor fills the header with session, account and installation ids.
 * Setters add module, source and API details to separate header, body and api objects. save()
 * appends the event, stamped with the time of saving, to one stored JSON array. submit() claims
 * saved events not already in flight, posts them together, and removes them from storage only on
 * success. A static lock and an in-flight set keep concurrent saves and submits from losing events
 * or sending the same one twice.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * One analytics event (header, body and API details). save() appends it to the events kept on the
 * device; submit() sends every kept event in one ServerLogRequest.
 */
public class KinesisEventLog {

    /**
     * All saved events are stored as a single JSON array string under KEY_EVENTS in this
     * preference file.
     */
    static final String PREFS = "KINESIS_EVENT_LOG";
    static final String KEY_EVENTS = "events";
    /**
     * Guards both SENDING and every read-modify-write of the stored array. Without it, two
     * concurrent saves could read the same array, and one append would be lost.
     */
    private static final Object LOCK = new Object();
    /** The saved events (as text) that a submit is sending now. */
    private static final Set<String> SENDING = new HashSet<>();

    /**
     * Each constant's name is sent verbatim, so renaming a constant changes what the server
     * receives.
     */
    public enum ServerLogEventType {
        APP_START, APP_CRASH, USER_SESSION_UPDATE_SUCCESS, USER_SESSION_UPDATE_FAILURE,
        FETCH_DEV_TOKEN_FAILURE, FETCH_OAUTH_TOKEN_FAILURE,
        CODE_SCAN_SUCCESS, CODE_SCAN_FAILURE, FAMILY_ACCESS_SCAN_CLICKED,
        BL_LOGIN_CUSTOM_BUTTON_PRESSED,
        GS_CLASS_LIST_SUCCESS, GS_CLASS_LIST_FAILURE,
        MF_LICENCE_REQUEST_SUCCESS, MF_LICENCE_REQUEST_FAILED,
        MF_GET_PROVIDER_TOKEN_SUCCESS, MF_GET_PROVIDER_TOKEN_FAILURE,
        MF_PROFILE_SUCCESS, MF_PROFILE_FAILURE,
        MF_STAFF_LOGIN_SUCCESS, MF_STAFF_LOGIN_FAILED, MF_STAFF_LOGIN_CONFIG_SUCCESS, MF_STAFF_LOGIN_CONFIG_FAILED,
        MF_SCHEDULE_LIST_SUCCESS, MF_SCHEDULE_LIST_FAILURE,
        MF_SCHEDULE_RECORD_ATTENDANCE_SUCCESS, MF_SCHEDULE_RECORD_ATTENDANCE_FAILURE, MF_SCHEDULE_PAYMENT_TRIGGERED,
        SCHEDULE_FILTER_APPLIED, SCHEDULE_FILTER_CLEARED, SCHEDULE_FILTER_VIEW_LOAD_SUCCESS,
        PC_MESSAGE_RECEIVED, PC_MESSAGE_VIEWED, PC_MESSAGE_DISMISSED, PC_MESSAGE_ACTION_SUCCESS, PC_MESSAGE_ACTION_FAILED,
        LEGEND_GET_ITEM_SUCCESS, LEGEND_GET_ITEM__ERROR,
        LEGEND_ACTIVITY_SLOT_ITEM_SUCCESS, LEGEND_ACTIVITY_SLOT_ITEM_FAILURE,
        LEGEND_ADD_ACTIVITY_TO_CART_SUCCESS, LEGEND_ADD_ACTIVITY_TO_CART_FAILURE,
        LEGEND_ADD_CLASS_TO_CART_SUCCESS, LEGEND_ADD_CLASS_TO_CART_FAILURE,
        LEGEND_ADD_TO_WAITLIST_SUCCESS, LEGEND_ADD_TO_WAITLIST_FAILURE,
        LEGEND_REMOVE_FROM_WAITLIST_SUCCESS, LEGEND_REMOVE_FROM_WAITLIST_FAILURE,
        LEGEND_APPLY_CREDIT_SUCCESS, LEGEND_APPLY_CREDIT_FAILURE,
        LEGEND_REMOVE_CREDIT_SUCCESS, LEGEND_REMOVE_CREDIT_FAILURE,
        LEGEND_APPLY_VOUCHER_SUCCESS, LEGEND_APPLY_VOUCHER_FAILURE,
        LEGEND_REMOVE_VOUCHER_SUCCESS, LEGEND_REMOVE_VOUCHER_FAILURE,
        LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS, LEGEND_CANCELLATION_USER_MESSAGE_FAILURE,
        LEGEND_CONTACTS_RESERVATIONS_API_SUCCESS, LEGEND_CONTACTS_RESERVATIONS_API_FAILURE,
        LEGEND_CREATE_CART_SUCCESS, LEGEND_CREATE_CART_FAILURE,
        LEGEND_FETCH_CART_SUCCESS, LEGEND_FETCH_CART_FAILURE,
        LEGEND_REMOVE_FROM_CART_SUCCESS, LEGEND_REMOVE_FROM_CART_ERROR,
        LEGEND_GET_CONTACTS_GUESTS_SUCCESS, LEGEND_GET_CONTACTS_GUESTS_FAILURE,
        LEGEND_GET_CONTACT_GROUP_MEMBERS_SUCCESS, LEGEND_GET_CONTACT_GROUP_MEMBERS_FAILURE,
        LEGEND_GET_DEBTS_SUCCESS, LEGEND_GET_DEBTS_FAILURE,
        LEGEND_GET_RESERVATION_DETAILS_SUCCESS, LEGEND_GET_RESERVATION_DETAILS_FAILURE,
        LEGEND_MY_BOOKINGS_API_SUCCESS, LEGEND_MY_BOOKINGS_API_FAILURE,
        LEGEND_ORDER_CANCEL_SUCCESS, LEGEND_ORDER_CANCEL_FAILURE,
        LEGEND_ORDER_CONFIRM_SUCCESS, LEGEND_ORDER_CONFIRM_FAILURE,
        LEGEND_RESERVE_ITEM_SUCCESS, LEGEND_RESERVE_ITEM_FAILURE,
        LEGEND_FAVOURITE_ADDED, LEGEND_FAVOURITE_REMOVED;

        /**
         * The event type as the server receives it (the constant's name).
         */
        public String getValue() {
            return name();
        }
    }

    /**
     * These three objects become the "header", "body" and "api" members of the event that toJSON
     * builds.
     */
    private final JSONObject header = new JSONObject();
    private final JSONObject body = new JSONObject();
    private final JSONObject api = new JSONObject();
    private MFResponseError apiError;

    public KinesisEventLog() {
        // The ids are read when the event is created. A missing id is still written, as JSON null.
        put(header, "sessionId", Config.getInstance().getSessionGUID());
        put(header, "accountId", Config.getCurrentAccountId());
        put(header, "appInstallationId", Config.getSLAppInstallationId());
    }

    /**
     * Null is mapped to JSONObject.NULL because a plain put with null would remove the key. A
     * JSONException, for example from a NaN double, is only printed and that key is left out.
     */
    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addHeaderParam(String key, Object value) {
        put(header, key, value);
    }

    public void addBodyParam(String key, Object value) {
        put(body, key, value);
    }

    public void addApiParam(String key, Object value) {
        put(api, key, value);
    }

    public void setModule(Module module) {
        // A null module adds nothing. A module without a type gets a null moduleTypeId.
        if (module != null) {
            addHeaderParam("moduleId", module.getId());
            addHeaderParam("moduleTypeId", module.getType() != null ? module.getType().getValue() : null);
            addHeaderParam("moduleName", module.getName());
        }
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        if (sourceInfo != null) {
            addHeaderParam("sourceTypeId", sourceInfo.getSourceType());
            addHeaderParam("sourceId", sourceInfo.getSourceId());
        }
    }

    public MFResponseError getApiError() {
        return apiError;
    }

    /**
     * Marks the API part as failed with the error's code, HTTP status and texts.
     */
    public void setApiError(MFResponseError error) {
        // The error is stored even when it is null. A later null does not erase api fields written
        // by an earlier error.
        this.apiError = error;
        if (error != null) {
            addApiParam("success", false);
            addApiParam("errorCode", error.getCode());
            addApiParam("httpStatus", error.getHttpStatusCode());
            addApiParam("errorTitle", error.getTitle());
            addApiParam("errorDescription", error.getDescription());
        }
    }

    /**
     * Records the SL request's path, method, duration, request id, API code and parameters.
     */
    public void setSLApiDetails(SLApiClient request, boolean success) {
        if (request == null) {
            return;
        }
        String path = null;
        // A failure in getPath leaves url as null instead of dropping the whole event.
        try {
            path = request.getPath();
        } catch (Exception ignored) {
        }
        addApiParam("url", path);
        addApiParam("duration", request.getExecutionTime());
        addApiParam("requestId", request.requestId);
        addApiParam("mfaApiCode", request.mfaApiCode);
        addApiParam("body", request.bodyParams);
        addApiParam("params", request.queryStringParameters);
        addApiParam("success", success);
        // Success always records 200. A failure records the request error's status only when there
        // is an error, and otherwise adds no httpStatus key. Whichever of this method and
        // setApiError runs last decides the value.
        if (success) {
            addApiParam("httpStatus", 200);
        } else if (request.getError() != null) {
            addApiParam("httpStatus", request.getError().getHttpStatusCode());
        }
    }

    JSONObject toJSON() {
        JSONObject event = new JSONObject();
        put(event, "header", header);
        put(event, "body", body);
        put(event, "api", api);
        // The timestamp is taken when toJSON runs, which is at save time, not when the event was
        // built.
        put(event, "time", DateUtils.getLocalTimeUTCString());
        return event;
    }

    private static SharedPreferences prefs() {
        return App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static JSONArray savedEvents() {
        synchronized (LOCK) {
            try {
                // A missing key yields an empty array. Unreadable stored text also yields an empty
                // array, so the next save overwrites it. synchronized is re-entrant, so callers
                // that already hold LOCK can call this.
                return new JSONArray(prefs().getString(KEY_EVENTS, "[]"));
            } catch (JSONException e) {
                return new JSONArray();
            }
        }
    }

    /**
     * Keeps the event on the device until a submit delivers it.
     */
    public void save() {
        synchronized (LOCK) {
            JSONArray events = savedEvents();
            events.put(toJSON());
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the next savedEvents inside the lock already sees this event.
            prefs().edit().putString(KEY_EVENTS, events.toString()).apply();
        }
    }

    /**
     * Sends every saved event (this one only if it was saved) that no other submit is sending, in
     * one ServerLogRequest; they stay saved until the server has taken them, so a submit that fails
     * is sent again by the next.
     */
    public void submit() {
        final JSONArray events = eventsToSend();
        // The batch is empty when nothing is saved or every saved event is already in flight; then
        // no request is made.
        if (events.length() == 0) {
            return;
        }
        // Both outcomes release the claimed events, so a failed batch can be retried by a later
        // submit.
        ServerLogRequest request = new ServerLogRequest(null) {
            @Override
            public void handleSuccessResponse(JSONObject response) {
                sendingEnded(events, true);
            }

            @Override
            public void handleErrorResponse(MFResponseError error) {
                sendingEnded(events, false);
            }
        };
        request.setRequestMethod(BaseApiClient.HTTPMethod.POST);
        request.addParam("events", events);
        request.fire();
    }

    public void saveAndSubmit() {
        // Saving first puts this event into the batch that submit collects.
        save();
        submit();
    }

    /**
     * Events are identified by their JSON text. Example: if the store holds [A, B] and A is still
     * in flight from an earlier submit, the batch is [B]. Two saved events with identical text
     * count as one claim, so only the first goes into this batch.
     */
    private static JSONArray eventsToSend() {
        synchronized (LOCK) {
            JSONArray events = new JSONArray();
            JSONArray saved = savedEvents();
            for (int i = 0; i < saved.length(); i++) {
                if (SENDING.add(saved.opt(i).toString())) {
                    events.put(saved.opt(i));
                }
            }
            return events;
        }
    }

    /** The events are no longer being sent; delivered ones are forgotten, the others stay saved. */
    private static void sendingEnded(JSONArray sent, boolean delivered) {
        synchronized (LOCK) {
            Set<String> ended = new HashSet<>();
            for (int i = 0; i < sent.length(); i++) {
                ended.add(sent.opt(i).toString());
            }
            SENDING.removeAll(ended);
            if (!delivered) {
                return;
            }
            JSONArray kept = new JSONArray();
            JSONArray events = savedEvents();
            for (int i = 0; i < events.length(); i++) {
                if (!ended.contains(events.opt(i).toString())) {
                    kept.put(events.opt(i));
                }
            }
            prefs().edit().putString(KEY_EVENTS, kept.toString()).apply();
        }
    }
}
