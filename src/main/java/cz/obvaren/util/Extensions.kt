/*
 * Small helpers for colours, MD5 hashing, plural strings, the saved-articles folder and
 * view-holder resources. The colour helpers work on packed ARGB ints. The alpha helper replaces
 * the alpha channel, and the foreground choice compares the contrast of white and of black against
 * the colour made opaque.
 */
package cz.obvaren.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Alpha 1.0, the default, sets the alpha channel to 255. Alpha 0.5 gives 127, because 127.5 is
 * truncated.
 */
fun Int.colorStateList(alpha: Double = 1.0): ColorStateList = ColorStateList.valueOf(alpha(alpha))

/**
 * The colour with its alpha set to the given share of opaque.
 */
@ColorInt
fun Int.alpha(alpha: Double): Int = ColorUtils.setAlphaComponent(this, (alpha * 255).toInt())

/**
 * White or black, whichever reads better on this colour.
 */
@ColorInt
fun Int.getForegroundColor(context: Context): Int =
    if (shouldUseWhiteElements(this)) Color.WHITE else Color.BLACK

/**
 * Alpha is forced to 255 so contrast is measured on the opaque colour. When the two contrasts are
 * equal, white is chosen.
 */
fun shouldUseWhiteElements(@ColorInt color: Int): Boolean =
    ColorUtils.calculateContrast(Color.WHITE, ColorUtils.setAlphaComponent(color, 255)) >=
        ColorUtils.calculateContrast(Color.BLACK, ColorUtils.setAlphaComponent(color, 255))

/**
 * The digest is read as a positive number and zero-padded to 32 hex digits, so leading zero bytes
 * are kept.
 */
fun md5(text: String): String =
    String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

fun Context.getQuantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
    resources.getQuantityString(id, quantity, *args)

/**
 * The folder that saved articles are written to, one subfolder an article.
 */
fun Context.savedArticlesFolder(): File = File(filesDir, "saved_articles")

val RecyclerView.ViewHolder.context: Context get() = itemView.context

fun RecyclerView.ViewHolder.getString(@StringRes id: Int): String = context.getString(id)

fun RecyclerView.ViewHolder.getDimension(@DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)
