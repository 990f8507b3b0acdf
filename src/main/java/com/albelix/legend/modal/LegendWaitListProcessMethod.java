package com.albelix.legend.modal;

/**
 * How a session's waiting list is processed, from the feed's waitingListProcessMethod.
 */
public enum LegendWaitListProcessMethod {
    NONE,
    AUTO_BOOK,
    STAFF_ONLY,
    STAFF_OR_CONTACT,
    CONTACT_NOTIFICATION
}
