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
 * image follows, changed only when its colour differs from the known one, so that an owner told
 * of it (and rebinding for it) is not told again by the next load.
 */
fun <T> RequestBuilder<T>.considerColorExtraction(
        owner: ColorOwner?, block: (palette: ColorPalette, changed: Boolean) -> Unit): RequestBuilder<T> {
    val known = owner?.palette?.takeIf { it.isValid() }
    known?.let { block(it, false) }
    return addListener(ColorExtractor(considerColorExtraction { palette, cached ->
        block(palette, cached && palette.normal != known?.normal)
    }))
}
