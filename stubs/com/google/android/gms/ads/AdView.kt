// Stand-in for AdMob's AdView (an ad service, not rebuilt here): a plain view that shows the ad's
// place, a banner-sized grey box labelled "Reklama", once an ad is asked for. No ads are fetched.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val adSize: AdSize = AdSize.BANNER

    fun loadAd(request: AdRequest) {
        if (childCount > 0) return
        setBackgroundColor(Color.LTGRAY)
        addView(TextView(context).apply {
            text = "Reklama"
            setTextColor(Color.DKGRAY)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(context)))
    }
}
