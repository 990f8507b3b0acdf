package com.albelix.legend.modal;

/**
 * Booking status of a Legend item for the signed-in user, set from the feed's status strings by
 * LegendScheduleItem.setBookingStatusFromString.
 */
public enum LegendItemStatus {
    UNKNOWN,
    UNBOOKED,
    BOOKED,
    RESERVED,
    ON_WAITING,
    CANCELLED,
    SCHEDULE,
    ATTENDED,
    NOT_ATTENDED
}
