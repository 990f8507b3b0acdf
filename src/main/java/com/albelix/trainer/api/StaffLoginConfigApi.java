/*
 * Fetches one staff-login configuration, addressed by id under the active host or by a full URL,
 * and hands the parsed LoginSettings to the listener. If there is no listener, a success is turned
 * into an unknown error and sent through handleErrorResponse instead. The error path replaces 404
 * text with localized strings before notifying the listener.
 */
package com.albelix.trainer.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFBaseRequest;
import com.albelix.api.MFResponseError;
import com.albelix.module.LoginSettings;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

public class StaffLoginConfigApi extends MFBaseRequest {


    /**
     * The superclass gets a null URL, and the url field is set afterwards, e.g. host "H" with id
     * "7" gives "H/staffLogin/config/7".
     */
    public StaffLoginConfigApi(BaseApiClient.Listener listener,String configId) {

        super(null,listener);

        String host = Preferences.getActiveHost(App.instance());

        this.url = host+"/staffLogin/config/"+configId;
    }

    /**
     * The URL is used exactly as given, with no host prefix.
     */
    public StaffLoginConfigApi(String url,BaseApiClient.Listener listener) {

        super(url,listener);

    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        // The JSON is parsed before the listener check, so parsing happens even when the result is
        // then dropped.
        LoginSettings infoDetail= new LoginSettings(object);
        if (listener != null) {
            listener.onSuccessResponse(this, infoDetail);
        }else{
            // This fills the shared error from getError() with the unknown-error code, then fills
            // its title and description from this class's own mappers.
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getErrorTitleFor(error.getCode()));
            error.setDescription(getErrorMessageFor(error.getCode()));
            handleErrorResponse(error);
        }
    }


    @Override
    public void handleErrorResponse(MFResponseError error) {
        // The test reads the code held by getError(), not the argument; from the success path
        // these are the same object.
        if(getError().getCode()==MFResponseError.API_404){
            getError().setTitle(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_TITLE));
            getError().setDescription(App.instance().getResources().getString(R.string.INFO_DETAIL_404_ERROR_DESCRIPTION));
        }

        if (listener != null) {
            listener.onErrorResponse(this, getError());
        }
    }

    @Override
    public String getErrorMessageFor(int code) {
        // The switch has only a default branch, so every code maps to the same message.
        switch (code) {
            default:
                return App.instance().getString(R.string.club_search_default_error_message_title);
        }
    }

    @Override
    public String getErrorTitleFor(int code) {
        switch (code) {
            default:
                return App.instance().getString(R.string.default_unknown_error_message);
        }
    }


}
