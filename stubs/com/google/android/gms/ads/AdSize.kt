// Stand-in for AdMob's AdSize (an ad service, not rebuilt here): the banner size, in dp.
package com.google.android.gms.ads

import android.content.Context

class AdSize(private val widthDp: Int, private val heightDp: Int) {

    fun getWidthInPixels(context: Context): Int = (widthDp * context.resources.displayMetrics.density).toInt()

    fun getHeightInPixels(context: Context): Int = (heightDp * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
