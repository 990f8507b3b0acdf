package com.albelix.achievements.data

/**
 * One badge: its texts, the member's progress in percent (0..100) and the three images the badge
 * is drawn from (grey when not started, coloured when done, outline over colour in between).
 */
data class BadgeConfig(
    val id: String?,
    val name: String?,
    val description: String?,
    val achievedDate: String?,
    val progress: Double?,
    val progressBarSubTitle: String?,
    val progressSplit: ProgressSplit?,
    val grayscaleUrl: String?,
    val colouredUrl: String?,
    val outlineUrl: String?
)
