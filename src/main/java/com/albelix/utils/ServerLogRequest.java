/*
 * Builds an event log request to the server and adds the device id, app id and default club id to
 * every send. Event kinds are numbered in EventType, and unknown numbers map back to MODULE_OPEN.
 * The listener-only constructor points the request at the active host's app event endpoint, while
 * the path constructor leaves addressing to the base request. Both success and error responses end
 * in this class with no further handling.
 */
package com.albelix.utils;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFBaseRequest;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.network.DeviceUuidFactory;

import org.json.JSONObject;

import java.util.UUID;

public class ServerLogRequest extends MFBaseRequest {

    /**
     * Each constant carries a fixed number, and fromInt matches on getValue rather than ordinal.
     * For example, fromInt(5) yields NEWS_ARTICLE_VIEW.
     */
    public enum EventType {
        MODULE_OPEN(1), CLUB_SEARCH(2), BEACON_ENTER(3), BEACON_EXIT(4),
        NEWS_ARTICLE_VIEW(5), INFO_ARTICLE_VIEW(6), SHARE(7), CODE_SCAN(8);
        private final int value;
        private EventType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public static EventType fromInt(int i) {
            for (EventType et : EventType.values()) {
                if (et.getValue() == i) {
                    return et;
                }
            }
            // Any number outside 1 to 8, such as 0 or 9, falls back to MODULE_OPEN instead of
            // failing.
            return MODULE_OPEN;
        }

    }

    public ServerLogRequest(String path, BaseApiClient.Listener listener) {
        super(path, listener);
    }


    public ServerLogRequest(BaseApiClient.Listener listener) {
        // Passes a null path and sets url directly, reading the host from Preferences at
        // construction time. A later host change does not affect a request that already exists.
        super(null, listener);
        this.url = Preferences.getActiveHost(App.instance())+"/logEvent/logAppEventV2";
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();

        // The device UUID is read on every send, after the base setup, so these three params are
        // added to whatever the base request already set.
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(App.instance());
        UUID uuid = uuidFactory.getDeviceUuid();
        this.addParam("deviceId",uuid.toString());
        this.addParam("app", Config.getAppId());
        this.addParam("clubId",Config.getInstance().getDefaultClubId());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {

    }
    @Override
    public String getErrorTitleFor(int code) {
        return App.instance().getString(R.string.club_search_default_error_message_title);
    }

    @Override
    public String getErrorMessageFor(int code) {
        return App.instance().getString(R.string.default_unknown_error_message);
    }

    @Override
    public void handleErrorResponse(MFResponseError mfResponseError) {

    }
}
