/*
 * Renders a bullet list chunk by inflating one TextView per bullet into a vertical container. Each
 * item gets parsed HTML, a bullet span in the tint color, links in the palette color and a left
 * indent based on its nesting level. The container is rebuilt from scratch on every bind.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Bullet
import cz.obvaren.article.model.adapter.chunk.Bullets
import cz.obvaren.util.BulletSpanPort

class BulletHolder(itemView: View) : ArticleHolder<Bullets>(itemView) {
  override fun onBind(model: Bullets, hint: ChunkHint?) {
    val color = getColor(hint)
    // The holder is recycled, so old bullet views must be removed first or they would pile up
    // under the new ones.
    itemView.findViewById<LinearLayout>(R.id.bullets).removeAllViews()
    // Items are appended in model order, so the list order matches the order of the Bullets
    // collection.
    model.forEach { bullet: Bullet ->
      (itemView.findViewById<LinearLayout>(R.id.bullets).inflate(R.layout.view_bullet) as TextView).apply {
        val text = HtmlCompat.fromHtml(bullet.html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The bullet dot always uses the tint color; only the link color follows the palette.
        val bulletColor = getColor(R.color.tint)

        // Wrapping the parsed text in a SpannableStringBuilder makes it mutable, so a span can be
        // set on it.
        val builder = SpannableStringBuilder(text).apply {
          // The platform BulletSpan only accepts a radius from API 28
          val bulletSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BulletSpan(resources.getDimensionPixelSize(R.dimen.article_bullet_gap), bulletColor, resources.getDimensionPixelSize(R.dimen.article_bullet_radius))
          } else {
            BulletSpanPort(resources.getDimensionPixelSize(R.dimen.article_bullet_gap), bulletColor, true, resources.getDimensionPixelSize(R.dimen.article_bullet_radius))
          }
          // The span covers the whole item, so every line of a wrapped bullet is indented past the
          // dot.
          setSpan(bulletSpan, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        this.text = builder
        setLinkTextColor(color)
        movementMethod = LinkMovementMethod.getInstance()

        val base = resources.getDimensionPixelSize(R.dimen.article_bullet_spacing_base)
        // Level 1 gets only the base padding; level 3 gets base plus twice the spacing dimension.
        val spacing = bullet.level.minus(1) * resources.getDimensionPixelSize(R.dimen.article_bullet_spacing)
        setPadding(base + spacing, paddingTop, paddingRight, paddingBottom)

        itemView.findViewById<LinearLayout>(R.id.bullets).addView(this)
      }
    }
  }

  companion object {
    fun create(parent: ViewGroup) = BulletHolder(parent.inflate(R.layout.view_bullets)).apply {
      itemView.setupTabletPadding()
    }
  }
}
