/*
 * List row holding a header flag, category name, optional badge and count.
 */
package com.albelix.achievements.data

data class AchievementListItem(
    var category: String?,
    var isHeader: Boolean,
    var badgeInfo: BadgeConfig?,
    var count: Int = 0
)
