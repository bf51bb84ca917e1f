/*
 * Bottom sheet dialog whose sheet container is stretched to full height in setContentView. A
 * stored peek height is reapplied at that point.
 */
package cz.obvaren.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import cz.obvaren.R

class TallBottomSheetDialog(
    context: Context,
    theme: Int = R.style.BottomSheetDialog
) : BottomSheetDialog(context, theme) {

    /**
     * Read only in setContentView. Null keeps whatever peek height the behavior already has.
     */
    var _peekHeight: Int? = null

    override fun setContentView(view: View) {
        super.setContentView(view)

        (view.parent as? ViewGroup)?.also {
            val layoutParams = it.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = layoutParams
        }

        _peekHeight?.also {
            behavior.peekHeight = it
        }
    }

}
