/*
 * Display styling: text colour, background colour or image URL, and an isImage flag.
 */
package com.albelix.achievements.data

data class UiSettings(
    val isImage: Boolean?,
    val textColor: String?,
    val backgroundColor: String?,
    var backgroundUrl: String?
)
