package com.albelix.inappMessage

/**
 * One part of an in-app message (an element of messageParts), read with Gson.
 */
data class MessageItem(
    val type: String? = null,
    val thumb: String? = null,
    val icon: String? = null,
    val value: String? = null,
    val title: String? = null,
    val text: String? = null,
    val alignment: String? = null,
    val textColor: String? = null,
    val bgColor: String? = null,
    val effect: String? = null,
    val label: String? = null,
    val scale: String? = null,
    val width: Double? = null,
    val height: Double? = null
)
