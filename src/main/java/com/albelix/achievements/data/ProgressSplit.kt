/*
 * A titled list of progress bar entries, with every field nullable.
 */
package com.albelix.achievements.data

data class ProgressSplit(
    val progressBarDetail: List<ProgressBarDetail>?,
    val title: String?
)
