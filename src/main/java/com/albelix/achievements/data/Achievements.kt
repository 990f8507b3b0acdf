/*
 * Top-level achievements payload: account id, UI settings and badge categories.
 */
package com.albelix.achievements.data

data class Achievements(
    val accountId: String?,
    val uiSettings: UiSettings?,
    val categories: List<Category>?
)
