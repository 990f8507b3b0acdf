/*
 * Posts to the SL API partner-profile path for one provider and club. On success, stores the
 * answer's "data" object as JSON text in the metadata of the Realm AppUser with that providerId.
 * The constructor fixes method, API code and provider, and willSendRequest adds the JSON content
 * type and the club header. An answer without "data" is rerouted through handleErrorResponse. That
 * method fills in any missing title or description before telling the listener.
 */
package com.albelix.membership;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.Realm;

/**
 * Fetches the member's profile at a partner (provider) through the SL API
 * (POST user/partnerProfile/{providerId}; body username, password, providerId, clubId). The
 * answer's "data" (the partner profile, e.g. Legend strikes) becomes the metadata of the stored
 * user of that provider, where the screens read it.
 */
public class MFPartnerProfileRequest extends SLApiClient {

    private final String partnerProviderId;
    private final int clubId;

    public MFPartnerProfileRequest(String providerId, int clubId, ResultListener listener) {
        super(listener);
        this.partnerProviderId = providerId;
        // providerId is the base client's field. partnerProviderId keeps the value for building
        // the path and for the Realm lookup.
        this.providerId = providerId;
        this.clubId = clubId;
        this.httpMethodName = "POST";
        this.mfaApiCode = "MFA1009";
    }

    @Override
    public String getPath() {
        return "user/partnerProfile/" + partnerProviderId;
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        addHeader("Content-Type", "application/json");
        addHeader("clubId", String.valueOf(clubId));
    }

    @Override
    public void handleSuccessResponse(JSONObject object) {
        super.handleSuccessResponse(object);
        JSONObject data = null;
        try {
            data = object.getJSONObject("data");
        } catch (JSONException e) {
        }
        if (data == null) {
            // A missing "data" with no error code yet set must still reach the listener as a
            // failure, so it gets the unknown-error code first.
            if (getError().getCode() == MFResponseError.MF_ERROR_CODE_NULL) {
                getError().setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            }
            handleErrorResponse(getError());
            return;
        }
        final String metaData = data.toString();
        // The Realm instance is closed in finally, so it is released even when the transaction
        // throws. If no stored user has this providerId, the profile is dropped and success is
        // still reported.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                AppUser user = r.where(AppUser.class).equalTo("providerId", partnerProviderId).findFirst();
                if (user != null) {
                    user.setMetaData(metaData);
                }
            });
        } finally {
            realm.close();
        }
        // Success is reported only after the Realm write has finished, so a screen reading the
        // metadata on this callback sees the new value.
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }

    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (listener != null) {
            // Server-supplied title and description are kept; only missing ones are replaced with
            // the texts for the error code.
            if (!error.hasErrorTitle()) {
                error.setTitle(getErrorTitleFor(error.getCode()));
            }
            if (!error.hasErrorDescription()) {
                error.setDescription(getErrorMessageFor(error.getCode()));
            }
            listener.onErrorResponse(this, error);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        return App.instance().getString(R.string.mf_profile_error_message);
    }
}
