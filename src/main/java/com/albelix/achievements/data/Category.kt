/*
 * A titled group of badges with an optional view-all link.
 */
package com.albelix.achievements.data

data class Category(
    val title: String?,
    val subTitle: String?,
    val showViewAll: Boolean?,
    val viewAll: ViewAll?,
    val badgeConfigs: List<BadgeConfig>?
)
