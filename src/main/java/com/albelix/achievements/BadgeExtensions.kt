/*
 * Turns a badge's progress into a 150-px bitmap on the IO dispatcher, loading images through Glide
 * with blocking calls. At progress 0 it returns the grayscale image, and at 100 the coloured one.
 * Otherwise it paints the coloured image and covers its top with a strip of the outline image,
 * sized to the missing percentage. Any exception, or a missing URL, yields null.
 */
package com.albelix.achievements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import com.bumptech.glide.Glide
import com.albelix.achievements.data.BadgeConfig
import com.albelix.views.px
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.floor

suspend fun BadgeConfig.setBadgeProgress(context: Context) = withContext(Dispatchers.IO) {
    try {
        this@setBadgeProgress.progress?.let {
            // toInt truncates, so a progress of 0.7 counts as 0 (grayscale) and 100.4 counts as
            // 100 (coloured).
            if (it.toInt() == 0 && this@setBadgeProgress.grayscaleUrl != null) {
                return@withContext getBitmapUsingGlide(this@setBadgeProgress.grayscaleUrl!!, context)
            } else if (it.toInt() == 100 && this@setBadgeProgress.colouredUrl != null) {
                return@withContext getBitmapUsingGlide(this@setBadgeProgress.colouredUrl!!, context)
            } else if (this@setBadgeProgress.colouredUrl != null && this@setBadgeProgress.outlineUrl != null) {
                val bmp = Bitmap.createBitmap(150.px(), 150.px(), Bitmap.Config.ARGB_8888)
                createOverlayWithProgress(this@setBadgeProgress, context, bmp)
                return@withContext bmp
            }
        }
    } catch (e: Exception) {
        return@withContext null
    }
    return@withContext null
}

fun getBitmapUsingGlide(url: String, context: Context): Bitmap {
    // submit(...).get() blocks until the load finishes, so it must run off the main thread;
    // setBadgeProgress runs it on IO.
    return Glide.with(context).asBitmap().load(url).submit(150.px(), 150.px()).get()
}


private fun createOverlayWithProgress(config: BadgeConfig, context: Context, bmp: Bitmap) {

    val btmOutline = config.outlineUrl?.let { getBitmapUsingGlide(it, context) }
    val canvas = Canvas(bmp)
    val colorBitmap =
        config.colouredUrl?.let { getBitmapUsingGlide(it, context) }

    if (colorBitmap != null) {
        val h = colorBitmap.height
        // Example: height 150 and progress 40 give 150*60/100 = 90 unfilled rows.
        val withoutFillHeight = (h * (100 - config.progress!!) / 100f).toDouble()
        // A band of 0 rows, at a progress above 99, draws no outline; a band taller than the
        // outline makes createBitmap throw.
        val hBand = floor(withoutFillHeight).toInt()
        // The full coloured badge is drawn first, so the outline strip drawn next sits on top.
        canvas.drawBitmap(colorBitmap, Matrix(), null)
        // The outline covers the top part of the coloured badge that is not yet earned
        btmOutline?.takeIf { hBand > 0 }?.let {
            val subBitmap = Bitmap.createBitmap(btmOutline, 0, 0, btmOutline.width, hBand)
            canvas.drawBitmap(subBitmap, Matrix(), null)
        }
    }

}
