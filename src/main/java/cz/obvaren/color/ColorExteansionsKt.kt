package cz.obvaren.color

import com.bumptech.glide.RequestBuilder
import cz.obvaren.color.model.ColorOwner
import cz.obvaren.color.model.ColorPalette

/**
 * Every palette passed in is forwarded to block with cached always set to true.
 */
inline fun considerColorExtraction(
        crossinline block: (palette: ColorPalette, cached: Boolean) -> Unit): (ColorPalette) -> Unit = run {
    { colors: ColorPalette -> block(colors, true) }
}

/**
 * A known palette (the owner's) applies at once as not changed; the one extracted from the loaded
 * image follows as changed.
 */
fun <T> RequestBuilder<T>.considerColorExtraction(
        owner: ColorOwner?, block: (palette: ColorPalette, changed: Boolean) -> Unit): RequestBuilder<T> {
    owner?.palette?.takeIf { it.isValid() }?.let { block(it, false) }
    return addListener(ColorExtractor(considerColorExtraction(block)))
}
