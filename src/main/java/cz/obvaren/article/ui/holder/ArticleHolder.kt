/*
 * Base for article list view holders, where each subclass fills its view from one model plus an
 * optional ChunkHint. The helpers resolve colors and drawables through the item view's context. A
 * hint's palette color is used when present, with violet as the fallback.
 */
package cz.obvaren.article.ui.holder

import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.color.model.ColorPalette

abstract class ArticleHolder<Model>(itemView: View) : RecyclerView.ViewHolder(itemView) {
  abstract fun onBind(model: Model, hint: ChunkHint?)

  /**
   * Falls back to violet when the palette is null or when its getColor returns null.
   */
  @ColorInt
  fun getColor(palette: ColorPalette?): Int = palette?.getColor(context) ?: getColor(R.color.violet)

  /**
   * Throws if the drawable cannot be resolved.
   */
  fun getDrawable(@DrawableRes resource: Int) = ContextCompat.getDrawable(context, resource)!!
  fun getColor(@ColorRes resource: Int): Int = ContextCompat.getColor(context, resource)
  fun getColor(hint: ChunkHint?): Int = getColor(hint?.palette)

  /**
   * Read from itemView on each access rather than stored.
   */
  val context: Context get() = itemView.context
  val resources: Resources get() = itemView.context.resources
}
