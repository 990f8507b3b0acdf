/*
 * Builds one POST ServerLogRequest per call and fires it at once. The event type and the device
 * time as a UTC string are always sent; moduleId, sourceType and sourceId are added only when
 * present.
 */
package com.albelix.utils;

import com.albelix.api.BaseApiClient;
import com.albelix.module.Module;

/**
 * Reports an app usage event (module open, code scan...) to the MF host's event log.
 */
public class LogManager {

    public static void logEvent(SourceInfo sourceInfo, ServerLogRequest.EventType eventType, Module module) {
        ServerLogRequest request = new ServerLogRequest(null);
        request.setRequestMethod(BaseApiClient.HTTPMethod.POST);
        request.addParam("eventType", eventType.getValue());
        // Both a null module and a module without an id leave moduleId out rather than sending a
        // null.
        if (module != null && module.getId() != null) {
            request.addParam("moduleId", module.getId());
        }
        if (sourceInfo != null) {
            if (sourceInfo.getSourceType() != null) {
                request.addParam("sourceType", sourceInfo.getSourceType().intValue());
            }
            if (sourceInfo.getSourceId() != null) {
                request.addParam("sourceId", sourceInfo.getSourceId());
            }
        }
        request.addParam("time", DateUtils.getLocalTimeUTCString());
        request.fire();
    }
}
