/*
 * Binds a Store chunk to a product card whose chip button takes its label, icon and action from
 * the store type. For Android entries the package name is cut out of the link and looked up in
 * PackageManager. An installed app is opened through onAppOpenClick, and otherwise the link is
 * opened. The Heureka view is shown only for Heureka entries with a non-instant hint, and a
 * palette, when present, tints the button and that view.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.forChunk
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletMargin
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.color.TintApplicator

import kotlinx.android.synthetic.main.view_store.view.*

class StoreHolder(itemView: View) : ArticleHolder<Store>(itemView) {

    companion object {

        fun create(parent: ViewGroup): StoreHolder {
            val view = parent.inflate(R.layout.view_store)
            view.setupTabletMargin()

            return StoreHolder(view)
        }
    }

    // getPackageInfo throws NameNotFoundException for a package that is not installed, and a null
    // name counts as not installed.
    fun isAppInstalled(packageName: String?) =
            if (packageName != null)
                try {
                    context.packageManager.getPackageInfo(packageName, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            else false

    // Only a link with exactly one "id=" gives a name, which runs up to the next parameter. For
    // example, "...?id=com.example&hl=cs" gives "com.example".
    fun Store.packageName(): String? {
        val parts = link.split("id=")
        // When there is no '&', the whole rest of the link is the name.
        return if (parts.size == 2) parts[1].substringBefore('&') else null
    }

    override fun onBind(model: Store, hint: ChunkHint?) {
        itemView.productTitle.text = HtmlCompat.fromHtml(model.name.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        itemView.productSubtitle.text = model.author
        itemView.productButton.text = when (model.type) {
            StoreType.APPLE -> itemView.context.getString(R.string.article_store_apple)
            StoreType.WINPHONE,
            StoreType.WINDESKTOP -> itemView.context.getString(R.string.article_store_windows)
            StoreType.HEUREKA -> model.price
            // Being installed outranks price: an installed app reads as installed, an uninstalled
            // one with an empty price offers install, and otherwise the price is shown.
            StoreType.ANDROID -> when {
                isAppInstalled(model.packageName()) -> itemView.context.getString(R.string.article_store_installed)
                model.price.isEmpty() -> itemView.context.getString(R.string.article_store_install)
                else -> model.price
            }
        }
        itemView.productButton.setChipIconResource(when (model.type) {
            // Only an uninstalled Android app gets the get icon.
            StoreType.ANDROID -> when {
                isAppInstalled(model.packageName()) -> R.drawable.article_store_open
                else -> R.drawable.article_store_get
            }
            else -> R.drawable.article_store_open
        })
        itemView.productButton.setOnClickListener {
            // The install check runs again at tap time, so the action follows the current state
            // even if the label was set before the app was installed. The !! holds because
            // isAppInstalled is true only for a non-null name.
            when (model.type) {
                StoreType.ANDROID -> when {
                    isAppInstalled(model.packageName()) -> hint?.delegate?.onAppOpenClick(model.packageName()!!)
                    else -> hint?.delegate?.onLinkClick(model.link)
                }
                else -> hint?.delegate?.onLinkClick(model.link)
            }
        }
        itemView.heureka.visibility =
                if (model.type == StoreType.HEUREKA && hint != null && !hint.isInstant) View.VISIBLE else View.GONE
        // Location and click listener are set even when the view is hidden.
        itemView.heureka.setLocation(model.location)
        itemView.heureka.setOnClickListener {
            hint?.delegate?.onHeurekaTraceClick(model)
        }

        Glide.with(itemView).forChunk(model)
                .into(itemView.productImage)

        hint?.palette?.let { palette ->
            TintApplicator.apply(
                    palette.getColor(itemView.context),
                    itemView.productButton,
                    itemView.heureka
            )
        }
    }

}
