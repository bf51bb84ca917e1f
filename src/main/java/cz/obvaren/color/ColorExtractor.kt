/*
 * Turns an image that Glide finished loading into a ColorPalette and passes it to onColor.
 * onResourceReady takes a bitmap from the resource and lets the androidx Palette library analyse
 * it asynchronously. It then picks one swatch colour per slot by a fixed priority. Each path
 * through it ends in exactly one onColor call, with an empty ColorPalette when no colour is found;
 * failed loads report nothing.
 */
package cz.obvaren.color

import android.graphics.drawable.BitmapDrawable
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target as PaletteTarget
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import cz.obvaren.color.model.ColorPalette

class ColorExtractor<T>(val onColor: (ColorPalette) -> Unit) :
        RequestListener<T> {
    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Only bitmap and GIF drawables are read; for a GIF the first frame stands for the whole
        // animation.
        val bitmap = when (resource) {
            is BitmapDrawable -> {
                resource.bitmap
            }
            is GifDrawable -> {
                resource.firstFrame
            }
            else -> null
        }

        if (bitmap != null) {
            val builder = Palette.Builder(bitmap)
            val listener = Palette.PaletteAsyncListener { palette ->
                if (palette != null) {
                    // The first present swatch in array order is taken, so a vibrant swatch wins
                    // over the dark ones when it exists.
                    val darkerColor = arrayOf(palette.getSwatchForTarget(PaletteTarget.VIBRANT),
                            palette.getSwatchForTarget(PaletteTarget.DARK_VIBRANT),
                            palette.getSwatchForTarget(PaletteTarget.DARK_MUTED))
                            .firstOrNull { it != null }?.rgb

                    // The dominant swatch is the last fallback, so normal is null only when the
                    // palette found no swatch at all.
                    val normalColor = arrayOf(palette.getSwatchForTarget(PaletteTarget.VIBRANT),
                            palette.getSwatchForTarget(PaletteTarget.MUTED),
                            palette.dominantSwatch)
                            .firstOrNull { it != null }?.rgb

                    val lighterColor = arrayOf(palette.getSwatchForTarget(PaletteTarget.LIGHT_VIBRANT),
                            palette.getSwatchForTarget(PaletteTarget.LIGHT_MUTED))
                            .firstOrNull { it != null }?.rgb

                    val extracted = ColorPalette(normalColor, lighterColor, darkerColor)
                    // Invalid means normal is null; an empty palette is sent instead so the caller
                    // still hears back.
                    if (extracted.isValid()) {
                        onColor(extracted)
                    } else {
                        onColor(ColorPalette())
                    }
                } else {
                    onColor(ColorPalette())
                }
            }

            builder.generate(listener)
        } else {
            onColor(ColorPalette())
        }

        // Returning false leaves Glide to deliver the resource to its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        return false
    }
}
