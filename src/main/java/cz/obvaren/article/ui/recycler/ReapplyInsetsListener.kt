/*
 * Asks the item at adapter position 0 to have insets applied again each time it attaches.
 */
package cz.obvaren.article.ui.recycler

import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class ReapplyInsetsListener : RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Must be assigned before any child attaches, or the lateinit access throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onChildViewDetachedFromWindow(view: View) { }

    override fun onChildViewAttachedToWindow(view: View) {
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            ViewCompat.requestApplyInsets(view)
        }
    }
}
