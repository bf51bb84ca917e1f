/*
 * Bundles the delegate, palette, playback and subscription flags, lifecycle owner and
 * slow-connection signal that chunk rendering reads; delegate, palette, isPlaying and
 * hasSubscription stay reassignable.
 */
package cz.obvaren.article.model.adapter

import androidx.annotation.UiThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.obvaren.article.ArticleActionDelegate
import cz.obvaren.article.model.Download
import cz.obvaren.color.model.ColorPalette

class ChunkHint(
    var delegate: ArticleActionDelegate,
    var palette: ColorPalette? = null,
    var isPlaying: Boolean = false,
    // Accepted for callers, but the hint keeps no download state.
    download: Download? = null,
    var hasSubscription: Boolean = false,
    val lifecycleOwner: LifecycleOwner,
    val slowInternet: LiveData<Boolean>,
    val isInstant: Boolean
) {
    @UiThread
    fun setDownload(download: Download?) {
    }
    /**
     * True only while the LiveData holds true; a null value, such as before anything is posted,
     * reads as false.
     */
    val slowInternetNow: Boolean
        get()  = slowInternet.value == true
}
