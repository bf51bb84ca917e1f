/*
 * Shows a Material chip whose label and icon follow a Download state: saving, saved, or available
 * to save. Each call to setDownload swaps text and icon together through the local resource
 * helpers.
 */
package cz.obvaren.ui.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip

import cz.obvaren.R
import cz.obvaren.article.model.Download

class SaveChip(context: Context, set: AttributeSet?)
    : Chip(context, set, R.attr.chipStyle) {

    /**
     * A null download, like any state other than IN_PROGRESS or DONE, shows the save label and
     * icon.
     */
    fun setDownload(download: Download?) = when (download) {
        Download.IN_PROGRESS -> {
            text = getString(R.string.stream_saving)
            // The animation is started through the chipIcon getter after assignment, so it runs on
            // the drawable the chip actually holds. A drawable that is not Animatable simply stays
            // static.
            chipIcon = getDrawable(R.drawable.save_progress)
            (chipIcon as? Animatable)?.start()
        }
        Download.DONE -> {
            text = getString(R.string.stream_saved)
            chipIcon = getDrawable(R.drawable.save_done)
        }
        else -> {
            text = getString(R.string.stream_save)
            chipIcon = getDrawable(R.drawable.save_possible)
        }
    }

    /**
     * Both helpers resolve resources against this view's own context.
     */
    fun getDrawable(res: Int): Drawable? = ContextCompat.getDrawable(context, res)
    fun getString(res: Int): String = context.getString(res)

}
