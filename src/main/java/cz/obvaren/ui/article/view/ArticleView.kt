/*
 * Renders one article row with its title, a relative or absolute publish time, comment count, read
 * mark and a rounded Glide thumbnail. Its click, save and comments actions call back into
 * ArticleActions. Colors taken from the thumbnail tint the buttons and background. applyColors
 * also swaps the loading placeholders for the real buttons, undoing what reset sets up.
 */
package cz.obvaren.ui.article.view

import cz.obvaren.article.util.setSelectableItemBackground
import cz.obvaren.color.considerColorExtraction
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import cz.obvaren.R
import cz.obvaren.article.model.Article
import cz.obvaren.color.TintApplicator
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.ui.base.ArticleActions
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_stream_article.view.*

class ArticleView : ConstraintLayout {

	// Delegates to the three-argument constructor, which does the inflation and padding.
	constructor(context: Context) : this(context, null, 0)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
		ViewGroup.inflate(context, R.layout.view_stream_article, this)
		// Top and bottom padding both use article_padding_side, while the left and right padding
		// are kept.
		setPadding(
			paddingLeft,
			context.resources.getDimensionPixelSize(R.dimen.article_padding_side),
			paddingRight,
			context.resources.getDimensionPixelSize(R.dimen.article_padding_side)
		)
		setSelectableItemBackground()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		ViewGroup.inflate(context, R.layout.view_stream_article, this)
		setPadding(
			paddingLeft,
			context.resources.getDimensionPixelSize(R.dimen.article_padding_side),
			paddingRight,
			context.resources.getDimensionPixelSize(R.dimen.article_padding_side)
		)
		setSelectableItemBackground()
	}

	fun applyColors(colors: ColorPalette) {
		TintApplicator.apply(colors.getColor(context), comments, save)
		TintApplicator.applyBackground(
			colors.getColor(context),
			this,
			context.resources.getDimension(
				R.dimen.article_settings_corner_radius
			),
			null
		)

		// Runs only while the row is still in the placeholder state that reset leaves, with save
		// hidden.
		if (save.visibility != View.VISIBLE) {
			savePlaceholder.visibility = View.GONE
			commentsPlaceholder.visibility = View.GONE
			save.visibility = View.VISIBLE
			// The comments button appears only if bind gave it non-blank text, which excludes rows
			// with a null count.
			comments.visibility = if (comments.text.isNotBlank()) {
				View.VISIBLE
			} else {
				View.GONE
			}
		}
	}

	fun bind(item: Article?, listener: ArticleActions, goneOnNull: Boolean) {
		if (item != null) {
			visibility = View.VISIBLE

			headline.minLines = 1
			headline.maxLines = 3
			headline.text = item.title

			// Relative time for the last day, plain date for anything older
			val published = item.date
			val now = System.currentTimeMillis()
			val time = published.time
			// Future times and anything under ten minutes get fixed strings. From ten to
			// fifty-nine minutes the hours come out as 0. From one to twenty-three hours a plural
			// string is used, and a plain date covers everything older.
			date.text = if (time > now) {
				context.getString(R.string.article_time_future)
			} else if (now - time < TimeUnit.MINUTES.toMillis(10)) {
				context.getString(R.string.article_time_now)
			} else {
				// 3600000 ms is one hour; integer division truncates, so 23 h 59 min gives 23 and
				// still uses the plural string.
				val hours = ((now - time) / 3600000).toInt()
				when (hours) {
					0 -> context.getString(R.string.article_time_not_hour)
					in 1..23 -> context.resources.getQuantityString(R.plurals.article_time, hours, hours)
					else -> DateFormat.getDateFormat(context).format(published)
				}
			}

			comments.text = item.comments?.toString()
			read.visibility = if (item.read) View.VISIBLE else View.GONE
			if (item.comments == null) {
				comments.visibility = View.GONE
			} else {
				comments.visibility = View.VISIBLE
				comments.text = item.comments.toString()
			}

			val builder = Glide.with(this)
				.load(item.thumbnail)
				.apply(RequestOptions().transforms(
					CenterCrop(),
					RoundedCorners(resources
						.getDimensionPixelSize(R.dimen
							.article_settings_corner_radius))))
			// The palette is applied on every callback, but the listener hears of it only when the
			// changed flag is true.
			builder.considerColorExtraction(item) { palette: ColorPalette, changed: Boolean ->
				applyColors(palette)

				if (changed) {
					listener.onColorsExtracted(item, palette)
				}
			}
			builder.into(thumbnail)

			setOnClickListener { listener.onArticleClicked(item) }
			save.setOnClickListener { listener.onArticleSaveClicked(item) }
			comments.setOnClickListener { listener.onArticleCommentsClicked(item) }
			save.setDownload(item.downloadState)
		} else if (goneOnNull) {
			visibility = View.GONE
		}
	}

	// Puts the row into its loading look, with placeholders shown, real buttons and read mark
	// hidden, and the tinted background removed.
	fun reset() {
		headline.resetLoader()
		date.resetLoader()
		thumbnail.resetLoader()
		savePlaceholder.visibility = View.VISIBLE
		commentsPlaceholder.visibility = View.VISIBLE
		save.visibility = View.GONE
		comments.visibility = View.GONE
		read.visibility = View.GONE
		background = null
	}
}
