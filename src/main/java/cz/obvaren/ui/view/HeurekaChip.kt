/*
 * Shows a Material chip whose label and icon reflect a Location value. setLocation replaces text
 * and icon together on each call, resolving both through the two helpers at the bottom.
 */
package cz.obvaren.ui.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip

import cz.obvaren.R
import cz.obvaren.article.model.Location

class HeurekaChip(context: Context, set: AttributeSet?) : Chip(context, set, R.attr.chipStyle) {

    fun setLocation(location: Location) = when (location) {
        Location.REMOTE -> {
            text = getString(R.string.heureka_remote)
            chipIcon = getDrawable(R.drawable.heureka_remote)
        }
        Location.SENDING -> {
            text = getString(R.string.heureka_syncing)
            // The progress drawable is started before it is assigned. If it is not Animatable, the
            // safe cast yields null and the icon stays static.
            chipIcon = getDrawable(R.drawable.save_progress)?.apply {
                (this as? Animatable)?.start()
            }
        }
        Location.LOCAL -> {
            text = getString(R.string.heureka_local)
            chipIcon = getDrawable(R.drawable.heureka_local)
        }
    }

    /**
     * Both helpers read from this view's own context, so the resources come from whatever context
     * inflated the chip.
     */
    fun getDrawable(res: Int): Drawable? = ContextCompat.getDrawable(context, res)
    fun getString(res: Int): String = context.getString(res)

}
