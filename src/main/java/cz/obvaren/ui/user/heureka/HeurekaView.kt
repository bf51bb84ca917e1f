/*
 * Row view that inflates its own layout and shows one item: name, formatted price, change against
 * the starting price with an arrow icon and color, and a rounded thumbnail. bind fills these and
 * wires the row tap and delete chip to the listener, and applyPriceTint colors the change icon and
 * text together.
 */
package cz.obvaren.ui.user.heureka

import cz.obvaren.article.util.setSelectableItemBackground
import cz.obvaren.util.colorStateList
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elyeproj.loaderviewlibrary.LoaderImageView
import com.elyeproj.loaderviewlibrary.LoaderTextView
import cz.obvaren.R
import cz.obvaren.heureka.Heureka
import cz.obvaren.ui.view.HeurekaChip
import java.text.NumberFormat

class HeurekaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_user_heureka, this)
        // The side padding dimension is reused for top and bottom, keeping left and right padding
        // as they were.
        resources.getDimensionPixelSize(R.dimen.article_padding_side).also {
            setPadding(paddingLeft, it, paddingRight, it)
        }
        setSelectableItemBackground()
    }

    fun applyPriceTint(@ColorInt color: Int) {
        findViewById<ImageView>(R.id.percentIcon).imageTintList =
            color.colorStateList()

        findViewById<TextView>(R.id.percentChange).setTextColor(color)
    }

    /**
     * A null item leaves the view as it was, including old click listeners.
     */
    fun bind(item: Heureka?, listener: HeurekaActions) {
        item?.let { heureka ->
            findViewById<LoaderTextView>(R.id.productName).text = heureka.name
            // Price uses the default locale's number grouping inside the heureka_price string
            // template.
            findViewById<LoaderTextView>(R.id.price).text =
                context.getString(
                    R.string.heureka_price,
                    NumberFormat.getNumberInstance().format(heureka.price)
                )

            // Current price as a percentage of the starting price
            (heureka.price.times(100.0).div(heureka.startPrice)).apply {
                // For price 90 and start price 120 the ratio is 75.0, so the down branch shows
                // 25.00 %; for 150 over 120 it is 125.0 and the up branch shows 25.00 %. A NaN
                // ratio, from zero over zero, matches no branch and leaves the old icon and text.
                when {
                    this > 100.0      -> {
                        findViewById<ImageView>(R.id.percentIcon).setImageResource(R.drawable.heureka_up)
                        applyPriceTint(ContextCompat.getColor(context, R.color.heureka_price_up))
                        findViewById<TextView>(R.id.percentChange).text =
                            String.format("%.2f %%", this - 100)
                    }
                    this == 100.0 -> {
                        findViewById<ImageView>(R.id.percentIcon).setImageResource(R.drawable.heureka_flat)
                        applyPriceTint(ContextCompat.getColor(context, R.color.heureka_price_flat))
                        findViewById<TextView>(R.id.percentChange).text =
                            String.format("%.2f %%", 0.0)
                    }
                    this < 100.0      -> {
                        findViewById<ImageView>(R.id.percentIcon).setImageResource(R.drawable.heureka_down)
                        applyPriceTint(ContextCompat.getColor(context, R.color.heureka_price_down))
                        findViewById<TextView>(R.id.percentChange).text =
                            String.format("%.2f %%", 100 - this)
                    }
                }
            }

            // Glide is tied to this view; CenterCrop runs before RoundedCorners so the corners are
            // rounded on the cropped image.
            Glide.with(this)
                .load(heureka.thumbnail)
                .apply(
                    RequestOptions()
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(resources.getDimensionPixelSize(R.dimen.corner_radius))
                        )
                )
                .into(findViewById<LoaderImageView>(R.id.thumbnail))

            // Listeners are reset on every bind, so a recycled row reports the item it now shows.
            setOnClickListener { listener.onHeurekaClicked(heureka) }
            findViewById<HeurekaChip>(R.id.delete).setOnClickListener { listener.onHeurekaDeleteClicked(heureka) }
            findViewById<HeurekaChip>(R.id.delete).setLocation(heureka.location)
        }
    }
}
