/*
 * Asks the club's GS API at /api/capabilities what it supports, wraps the JSON answer in
 * GSApiCapabilities and passes it to the listener; no member credentials are attached, because
 * isRequiredCredentials stays 0 and providerId is never set.
 */
package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;
import com.albelix.gsClass.modal.GSApiCapabilities;

import org.json.JSONObject;

/**
 * What the club's GS API supports; the answer is stored by GSApiCapabilities.
 */
public class GSCapabilitiesApi extends GSBaseRequest {

    public GSCapabilitiesApi(BaseApiClient.Listener<GSApiCapabilities> listener) {
        super(Config.getInstance().getGSApi() + "/api/capabilities", listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        GSApiCapabilities capabilities = new GSApiCapabilities(response);
        if (listener != null) {
            listener.onSuccessResponse(this, capabilities);
        }
    }
}
