/*
 * Binds an ad slot inside an article list. When the hint reports a subscription, the AdView is
 * hidden and shrunk to zero size. Otherwise the AdView is shown, loads a fresh request and is
 * sized to its ad size in pixels.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setDimensions
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Ad

class AdHolder(itemView: View) : ArticleHolder<Ad>(itemView) {
  override fun onBind(model: Ad, hint: ChunkHint?) {
    itemView.findViewById<AdView>(R.id.adView)?.run {
      // A null hint counts as no subscription, so the ad is shown.
      if (hint?.hasSubscription == true) {
        visibility = View.GONE
        this.setDimensions(0, 0)
      } else {
        visibility = View.VISIBLE
        // A new request is made on every bind, including when a recycled holder is bound again.
        loadAd(AdRequest.Builder().build())

        adSize.let {
          this.setDimensions(it.getWidthInPixels(context), it.getHeightInPixels(context))
        }
      }
    }
  }

  companion object {
    fun create(parent: ViewGroup) = AdHolder(parent.inflate(R.layout.view_ad))
  }
}
