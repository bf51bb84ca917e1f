/*
 * Shows a table of contents as a list inside a sheet dialog and reports the headline the user
 * taps. The companion get packs the contents, an optional color hint and an optional selected
 * index into the fragment arguments, and onViewCreated reads them back to build the Adapter. Each
 * row's click goes to this fragment's onHeadlineSelected. That method forwards the headline to the
 * parent fragment, or else to the activity, whichever implements ContentsListener, and then
 * dismisses the dialog.
 */
package cz.obvaren.article.ui.dialog

import cz.obvaren.article.util.inflate
import cz.obvaren.error
import cz.obvaren.util.getDimension
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.elevation.ElevationOverlayProvider
import cz.obvaren.article.R
import cz.obvaren.article.model.TableOfContents
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.color.TintApplicator
import cz.obvaren.ui.dialog.SheetFragment

class ContentsFragment : SheetFragment(), ContentsListener {
  class Holder(itemView: View, val listener: ContentsListener) : RecyclerView.ViewHolder(itemView) {
    companion object {
      fun create(parent: ViewGroup, listener: ContentsListener) = Holder(parent.inflate(R.layout.view_contents_item), listener)
    }

  }

  /**
   * Binds one headline per row; the row whose index equals selectedPosition gets the color hint, a
   * medium font and a rounded background.
   */
  class Adapter(val data: TableOfContents, val colorHint: Int?, val selectedPosition: Int?, val listener: ContentsListener) : RecyclerView.Adapter<Holder>() {

    override fun getItemCount() = data.items.size
    override fun onBindViewHolder(holder: Holder, position: Int) {
      with(holder) {
        val item = data.items[position]
        val min = data.min
        val selected = selectedPosition == position

        itemView.findViewById<TextView>(R.id.headline).apply {
          text = item.text
          setOnClickListener { listener.onHeadlineSelected(item) }
          // Indent is relative to the shallowest level in the contents: with min 2, a level 3 item
          // gets level 2 and so twice the padding dimension.
          val level = item.level - min + 1
          setPadding(holder.getDimension(R.dimen.article_contents_padding) * level, paddingTop, paddingRight, paddingBottom)

          // Both branches set the typeface and text color, so a recycled row that was selected
          // before loses that look; only the selected branch builds a shape, the other yields
          // null.
          val background = with(TintApplicator) {
            if (selected) {
              typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
              setTextColor(getOrDefault(colorHint, context))

              val radius = holder.getDimension(R.dimen.chunk_card_corner_radius).toFloat()
              createShape(colorHint, context, RoundRectShape(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null))
            } else {
              typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
              setTextColor(ContextCompat.getColor(itemView.context, R.color.tint))
              null
            }
          }
          // Called for every row, selected or not, with the corner radius and the background
          // computed above.
          TintApplicator.applyBackground(colorHint, this, holder.getDimension(R.dimen.chunk_card_corner_radius).toFloat(), background)
        }
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder.create(parent, listener)

  }

  companion object {
    /**
     * Null values are left out of the bundle entirely so that onViewCreated can tell "not given"
     * apart from a real 0.
     */
    fun get(contents: TableOfContents, colorHint: Int?, selectedIndex: Int?) = ContentsFragment().apply {
      val bundle = Bundle()
      if (colorHint != null) {
        bundle.putInt("color_hint", colorHint)
      }
      if (selectedIndex != null) {
        bundle.putInt("selected", selectedIndex)
      }
      bundle.putParcelable("contents", contents)

      arguments = bundle
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.dialog_contents, container, false)
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    elevationProvider = ElevationOverlayProvider(requireContext())
    // Contents are mandatory; opening the dialog without them throws IllegalStateException.
    val contents = arguments?.getParcelable<TableOfContents>("contents") ?: throw IllegalStateException("Contents not specified")
    // Optional arguments that were never put stay null
    val color = arguments?.takeIf { it.containsKey("color_hint") }?.getInt("color_hint")
    val selected = arguments?.takeIf { it.containsKey("selected") }?.getInt("selected")
    view.findViewById<RecyclerView>(R.id.recycler).apply {
      layoutManager = LinearLayoutManager(requireContext())
      adapter = Adapter(contents, color, selected, this@ContentsFragment)
    }
  }

  override fun onHeadlineSelected(headline: Headline) {
    // A parent fragment that implements the listener takes precedence over the activity.
    val parent = parentFragment as? ContentsListener ?: activity as? ContentsListener
    if (parent != null) {
      parent.onHeadlineSelected(headline)
    } else {
      error("Cannot send result to requestor, no matching class found")
    }

    // The dialog closes after the forwarding attempt.
    dialog?.dismiss()
  }
}
