/*
 * A RecyclerView that runs the tablet padding helper once at construction, so layouts need no
 * extra setup.
 */
package cz.obvaren.ui.view

import cz.obvaren.article.util.setupTabletPadding
import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView


class TabletAwareRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    init {
        this.setupTabletPadding()
    }

}
