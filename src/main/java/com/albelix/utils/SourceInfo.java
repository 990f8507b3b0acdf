package com.albelix.utils;

import org.parceler.Parcel;

/**
 * Tells where a screen or an event was started from: sourceType is an EventSourceType value
 * (6 = code scan) and sourceId the scanned text, link or item id, if any.
 */
@Parcel
public class SourceInfo {
    public static final String PARCEL_KEY = "SourceInfo_PARCEL_KEY";

    Integer sourceType;
    String sourceId;

    public SourceInfo() {
    }

    public SourceInfo(Integer sourceType, String sourceId) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }
}
