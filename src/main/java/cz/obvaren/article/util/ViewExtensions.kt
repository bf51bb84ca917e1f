/*
 * Helpers that inflate a layout against this parent without attaching it, resize a view, add side
 * space on tablets and set the theme's selectable background. Both tablet helpers add to the
 * existing padding or margins rather than replacing them, so each call adds the space again.
 */
package cz.obvaren.article.util

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun View.setDimensions(width: Int = layoutParams.width, height: Int = layoutParams.height) {
    updateLayoutParams {
        this.width = width
        this.height = height
    }
}

/**
 * On a screen wider than 600dp, the side space that keeps the content 600dp wide and centred; 0 on
 * a phone.
 */
private fun View.tabletSpace(): Int {
    val extraDp = resources.configuration.screenWidthDp - 600
    // Example: an 800dp-wide screen at density 2 gives 200 * 2 / 2 = 200 pixels on each side.
    return if (extraDp > 0) (extraDp * resources.displayMetrics.density / 2).toInt() else 0
}

fun View.setupTabletPadding() {
    val space = tabletSpace()
    if (space > 0) updatePadding(left = paddingLeft + space, right = paddingRight + space)
}

fun View.setupTabletMargin(end: Boolean = true) {
    val space = tabletSpace()
    if (space > 0) updateLayoutParams<ViewGroup.MarginLayoutParams> {
        leftMargin += space
        if (end) rightMargin += space
    }
}

fun View.setupTabletMarginStart() = setupTabletMargin(false)

fun View.setSelectableItemBackground() {
    val value = TypedValue()
    // Passing true follows the attribute to its drawable, so resourceId holds the background to
    // set.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    setBackgroundResource(value.resourceId)
}
