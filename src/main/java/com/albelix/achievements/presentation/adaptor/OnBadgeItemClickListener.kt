package com.albelix.achievements.presentation.adaptor

import com.albelix.achievements.data.BadgeConfig

/**
 * Told when a badge row of the list is tapped.
 */
interface OnBadgeItemClickListener {
    fun onBadgeItemClick(badge: BadgeConfig)
}
