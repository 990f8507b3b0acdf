/*
 * Maps the member's bookingStatus text to a constant case-insensitively, so "inBasket" matches in
 * any case and anything else or null gives UNKNOWN. MFScheduleItem switches on the result to
 * choose the booking label, drawable and colour.
 */
package com.albelix.mfClass.model;

/**
 * The member's own state in an MF event ("bookingStatus").
 */
public enum MFSessionStatusType {
    BOOKED("booked"),
    WAITLISTED("waitlisted"),
    IN_BASKET("inBasket"),
    CANCELLED("cancelled"),
    NOT_BOOKED("notBooked"),
    UNKNOWN("unknown");

    private final String value;

    MFSessionStatusType(String value) {
        this.value = value;
    }

    public String getToString() {
        return value;
    }

    public static MFSessionStatusType fromString(String text) {
        for (MFSessionStatusType e : values()) {
            if (e.value.equalsIgnoreCase(text)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
