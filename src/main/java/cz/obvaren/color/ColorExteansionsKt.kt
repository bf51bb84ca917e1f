package cz.obvaren.color

import cz.obvaren.color.model.ColorPalette

/**
 * Every palette passed in is forwarded to block with cached always set to true.
 */
inline fun considerColorExtraction(
        crossinline block: (palette: ColorPalette, cached: Boolean) -> Unit): (ColorPalette) -> Unit = run {
    { colors: ColorPalette -> block(colors, true) }
}
