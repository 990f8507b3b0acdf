/*
 * Fetches one account from the active host's account endpoint and turns the response's "data"
 * object into an MFAccount for the listener. willSendRequest adds the app id as a param. The
 * success handler accepts the data only when it holds "defaultIdentityProvider"; any JSON error
 * instead becomes an unknown-error MFResponseError with a fixed title and message, which goes to
 * the listener.
 */
package com.albelix.api;

import com.albelix.config.Config;
import com.albelix.courses.CourseItem;
import com.albelix.home.HomeLayout;
import com.albelix.modal.MFAccount;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ShareFriends;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountInfoApi extends MFBaseRequest {

    public ArrayList<CourseItem> courses = new ArrayList<>();
    public HomeLayout homeLayout;
    public JSONObject banners = new JSONObject();
    public ShareFriends shareFriends = null;

    public GetAccountInfoApi(BaseApiClient.Listener listener, String accountId) {
        super(null, listener);

        String url = Preferences.getActiveHost(App.instance());
        url = url + "/AccountPub/account/"+accountId;
        this.url = url;
    }

    /**
     * Takes a complete URL instead of building one from the host and an account id.
     */
    public GetAccountInfoApi(String url, BaseApiClient.Listener listener) {
        super(url,listener);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        addParam("appid", Config.getAppId());
    }

    @Override
    public void handleSuccessResponse(JSONObject serverResponse) {
        // Stays null on any JSONException, which sends control to the error branch below.
        MFAccount account = null;
        try
        {
            // Throws if "data" is missing or is not an object.
            JSONObject data = serverResponse.getJSONObject("data");

            // required field: throws when it is missing
            data.getString("defaultIdentityProvider");

            if (data != null) {
                account = new MFAccount(data);
            }

        }catch (JSONException e){

        }

        if (account != null) {
            if (listener != null) {
                listener.onSuccessResponse(this, account);
            }
        }else {
            MFResponseError error = getError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getErrorTitleFor(error.getCode()));
            error.setDescription(getErrorMessageFor(error.getCode()));
            handleErrorResponse(error);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        listener.onErrorResponse(this, error);
    }

    /**
     * Both text getters ignore the code, so every failure shows the same title and message.
     */
    public String getErrorTitleFor(int errorCode) {
        return App.getLocaleContext().getString(R.string.club_search_default_error_message_title);
    }

    public String getErrorMessageFor(int errorCode) {
        return App.getLocaleContext().getString(R.string.default_unknown_error_message);

    }
}
