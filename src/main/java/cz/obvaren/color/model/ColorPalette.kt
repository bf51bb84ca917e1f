/*
 * Holds an extracted colour and derives light and dark variants meant to read against black and
 * white backgrounds. Both variants are fixed at construction through adjust, and getColor chooses
 * between them by the night-mode setting.
 */
package cz.obvaren.color.model

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import cz.obvaren.R
import java.io.Serializable

class ColorPalette(
        val normal: Int? = null,
        lighter: Int? = null,
        darker: Int? = null) : Serializable, ColorOwner {

    /**
     * With a normal colour but no lighter one, the light variant is built from normal.
     */
    val light = when {
        normal != null && lighter == null -> adjust(normal, Color.BLACK, Color.WHITE, 8.5f, 0.75f)
        else -> adjust(lighter, Color.BLACK, Color.WHITE, 8.5f, 0.75f)
    }

    val dark = when {
        normal != null && darker == null -> adjust(normal, Color.WHITE, Color.BLACK, 5f, 0.35f)
        else -> adjust(darker, Color.WHITE, Color.BLACK, 5f, 0.35f)
    }

    fun adjust(source: Int?, back: Int, apply: Int, outContrast: Float, outLuminance: Float): Int? {
        if (source == null) return source

        return if (ColorUtils.calculateContrast(source, back) < outContrast
                || ColorUtils.calculateLuminance(source) > outLuminance) {
            var copy: Int = source
            // The loop does at most 21 blends of 5% each; if the targets are never met, about 34%
            // of the source remains (0.95^21 ≈ 0.34).
            for (i in 0..20) {
                copy = ColorUtils.blendARGB(copy, apply, 0.05f)
                if (ColorUtils.calculateContrast(copy, back) > outContrast
                        && ColorUtils.calculateLuminance(copy) < outLuminance) {
                    break
                }
            }

            copy
        } else {
            source
        }
    }

    fun getColor(context: Context?): Int {
        // Night mode takes light, otherwise dark, and each falls back to the tint resource; with
        // no context, normal and then black are returned.
        return context?.run {
            when (this.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
                Configuration.UI_MODE_NIGHT_YES -> light ?: ContextCompat.getColor(this, R.color.tint)
                else -> dark ?: ContextCompat.getColor(this, R.color.tint)
            }
        } ?: normal ?: Color.BLACK
    }

    fun isValid(): Boolean {
        return normal != null
    }

    override val palette: ColorPalette
        get() = this
}
