/*
 * Requests the module type from the configured GS API base URL plus "/api/moduleType". The
 * listener gets a GSModuleTypeInfo built from the JSON answer.
 */
package com.albelix.gsActivity.api;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;
import com.albelix.gsActivity.entity.GSModuleTypeInfo;
import com.albelix.gsClass.api.GSBaseRequest;

import org.json.JSONObject;

/**
 * Fetches the identity provider of the GS module type.
 */
public class GSModuleTypeApi extends GSBaseRequest {

    public GSModuleTypeApi(BaseApiClient.Listener<GSModuleTypeInfo> listener) {
        super(Config.getInstance().getGSApi() + "/api/moduleType", listener);
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        // With no listener the parsed answer is dropped.
        if (listener != null) {
            listener.onSuccessResponse(this, new GSModuleTypeInfo(response));
        }
    }
}
