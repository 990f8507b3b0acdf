package com.albelix.inappMessage

/**
 * The kind of answer a custom action (DeepActionRequest) gives: actionResponseType.
 */
enum class ActionResponseType {
    BOOLEAN_STATUS,
    UNKNOWN
}
