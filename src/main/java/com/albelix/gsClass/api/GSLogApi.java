package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.config.Config;
import com.albelix.utils.GSErrorLog;

/**
 * Reports a GS screen event (list loaded or failed) to the GS log; the answer is not used.
 */
public class GSLogApi extends GSBaseRequest {

    public GSLogApi(String url, GSErrorLog.GSActivityLogTypes logType) {
        super(url, null);
        if (this.url == null) {
            this.url = Config.getInstance().getGSApi() + "/api/log";
        }
        setRequestMethod(BaseApiClient.HTTPMethod.POST);
        addParam("type", logType.name());
    }
}
