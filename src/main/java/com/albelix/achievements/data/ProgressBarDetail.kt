/*
 * A single progress bar entry: two labels and a numeric progress value.
 */
package com.albelix.achievements.data

data class ProgressBarDetail(
    val progressLabel: String?,
    val label: String?,
    val progress: Double?
)
