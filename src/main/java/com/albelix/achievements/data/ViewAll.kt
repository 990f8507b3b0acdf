/*
 * Label and target URL for a category's view-all link.
 */
package com.albelix.achievements.data

data class ViewAll(
    val label: String?,
    val url: String?
)
