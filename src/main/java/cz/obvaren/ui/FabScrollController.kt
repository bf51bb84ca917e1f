/*
 * Shrinks the extended FAB on each downward scroll step (positive dy) and extends it on any upward
 * or zero step.
 */
package cz.obvaren.ui

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FabScrollController(val fab: ExtendedFloatingActionButton) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            fab.shrink()
        } else {
            fab.extend()
        }
    }

}
