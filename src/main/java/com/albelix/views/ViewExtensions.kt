package com.albelix.views

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import android.widget.TextView

/** Density-independent pixels to pixels: `16.px`. */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** The same as [px], called as a function: `150.px()`. */
fun Int.px(): Int = this.px

/** Height of the status bar in pixels; 0 when the system declares none. */
fun getStatusBarHeight(activity: Activity): Int {
    val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
}

/** Aligns the text by the server's name for it: "left", "center"/"centre" or "right". */
fun TextView.setTextAlign(alignment: String?) {
    gravity = when (alignment?.lowercase()) {
        "center", "centre" -> Gravity.CENTER_HORIZONTAL
        "right", "end" -> Gravity.END
        else -> Gravity.START
    }
}
