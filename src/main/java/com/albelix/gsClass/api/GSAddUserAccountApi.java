package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;

/**
 * Links the member signed in with an identity provider (externalId, providerId, username) to the
 * app's user, so GS knows who books. The listener gets the server's answer.
 */
public class GSAddUserAccountApi extends GSBaseRequest {

    public GSAddUserAccountApi(BaseApiClient.Listener<Object> listener) {
        super(Config.getInstance().getGSApi() + "/api/userAccount", listener);
        setRequestMethod(BaseApiClient.HTTPMethod.POST);
    }

    @Override
    public void willSendRequest() {
        super.willSendRequest();
        if (Config.getInstance().getCurrentUser() != null) {
            addParam("userId", Config.getInstance().getCurrentUser().getMemberId());
        }
    }

    @Override
    public void handleSuccessResponse(org.json.JSONObject response) {
        if (listener != null) {
            listener.onSuccessResponse(this, response);
        }
    }
}
