/*
 * Maps the server's eventStatus text to a constant. fromString compares case-insensitively, so
 * "Cancelled" matches CANCELLED, and any other text or null falls back to UNKNOWN.
 */
package com.albelix.mfClass.model;

/**
 * State of an MF event as the server names it ("eventStatus").
 */
public enum MFEventStatusType {
    SCHEDULED("scheduled"),
    CANCELLED("cancelled"),
    UNKNOWN("unknown");

    private final String value;

    MFEventStatusType(String value) {
        this.value = value;
    }

    public String getToString() {
        return value;
    }

    public static MFEventStatusType fromString(String text) {
        for (MFEventStatusType e : values()) {
            if (e.value.equalsIgnoreCase(text)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
