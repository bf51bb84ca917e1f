package cz.obvaren.article.ui.holder

import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.onesignal.OneSignalNotificationManager

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Ad

class AdHolder(itemView: View) : ArticleHolder<Ad>(itemView) {
  override fun onBind(model: Ad, hint: ChunkHint?) {
    itemView.findViewById<AdView>(R.id.adView)?.run {
      // A null hint counts as no subscription, so the ad is shown. Subscribers get the view hidden
      // and sized 0×0, so the row takes no space. Otherwise the view is sized to its ad size in
      // pixels.
      if (hint?.hasSubscription == true) {
        visibility = View.GONE
        OneSignalNotificationManager.setDimensions(this, 0, 0)
      } else {
        visibility = View.VISIBLE
        loadAd(AdRequest.Builder().build())

        adSize.let {
          OneSignalNotificationManager.setDimensions(this, it.getWidthInPixels(context), it.getHeightInPixels(context))
        }
      }
    }
  }

  companion object {
    fun create(parent: ViewGroup) = AdHolder(OneSignalNotificationManager.inflate(R.layout.view_ad, parent))
  }
}
