package com.albelix.inappMessage

/**
 * The kind of an in-app message, named by the message's messageType (IN_APP_MESSAGE_TYPE_PARCEL_KEY).
 */
enum class InAppEventType {
    IN_APP_UNKNOWN,
    CUSTOM_ACTION,
    IN_APP_CUSTOM,
    IN_APP_BANNER
}
