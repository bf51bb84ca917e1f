/*
 * Applies one accent colour to chips, plain views and image views, falling back to a theme colour
 * when none is given. Each method resolves the colour through getOrDefault and then sets text,
 * tint, background or ripple state on the passed views.
 */
package cz.obvaren.color

import cz.obvaren.util.alpha
import cz.obvaren.util.colorStateList
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import cz.obvaren.R

object TintApplicator {

    /**
     * Falls back from the given colour to the color_accent resource, and to Color.GRAY only when
     * there is no context either.
     */
    internal fun getOrDefault(color: Int?, context: Context?): Int {
        return color ?: context?.run {
            ContextCompat.getColor(context, R.color.color_accent)
        } ?: Color.GRAY
    }

    fun apply(color: Int?, vararg chips: Chip) {
        // The first chip's context is read, so at least one chip must be passed.
        val common = getOrDefault(color, chips[0].context)
        for (chip in chips) {
            chip.setTextColor(common)
            chip.setChipIconTint(common.colorStateList())
            chip.chipBackgroundColor = common.colorStateList(0.09)
            chip.rippleColor = common.colorStateList(0.25)
        }
    }

    fun apply(color: Int?, view: View) {
        val common = getOrDefault(color, view.context)
        view.backgroundTintList = ColorStateList.valueOf(common)
    }

    fun apply(color: Int?, view: ImageView) {
        // Nothing happens when the image view has no drawable. An existing RippleDrawable is
        // unwrapped to its first layer so that repeated calls do not nest ripples.
        view.drawable?.run {
            val common = getOrDefault(color, view.context)
            val mask = ShapeDrawable().apply { shape = RectShape() }
            view.setImageDrawable(RippleDrawable(common.colorStateList(0.15), if (this is RippleDrawable) getDrawable(0) else this, mask))
        }
    }

    fun applyBackground(color: Int?, view: View, corners: Float = 0f, applyOn: Drawable? = null) {
        val common = getOrDefault(color, view.context)

        // Eight values cover the x and y radius of each of the four corners; a zero radius uses a
        // plain rectangle mask instead.
        val radii = FloatArray(8) { corners }
        val mask = ShapeDrawable().apply {
            shape = if (corners == 0f) RectShape() else
                RoundRectShape(radii, null, null)
        }

        // applyOn may be null, which gives a ripple with no content drawn under it.
        view.background = RippleDrawable(common.colorStateList(0.15), applyOn, mask)
    }

    fun createShape(color: Int?, context: Context, shape: Shape): ShapeDrawable {
        return ShapeDrawable(shape).apply {
            paint.color = getOrDefault(color, context).alpha(0.09)
        }
    }
}
