package com.albelix.gsActivity.entity;

import org.json.JSONObject;

/**
 * Identity provider details of a GS module type.
 */
public class GSModuleTypeInfo {
    private int identityProviderId;

    public GSModuleTypeInfo(JSONObject json) {
        this.identityProviderId = json.optInt("identityProviderId", 0);
    }

    public int getIdentityProviderId() {
        return identityProviderId;
    }
}
