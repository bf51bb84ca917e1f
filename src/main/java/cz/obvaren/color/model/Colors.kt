/*
 * A Moshi-serialisable holder of three nullable colours, with value equality over all three
 * fields.
 */
package cz.obvaren.color.model

import androidx.annotation.ColorInt
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Colors(
    @ColorInt var dark: Int?,
    @ColorInt var normal: Int?,
    @ColorInt var light: Int?){

    fun toPalette(): ColorPalette {
        // ColorPalette takes normal, lighter and darker, so the arguments are reordered from this
        // class's dark, normal, light.
        return ColorPalette(normal, light, dark)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else when (other) {
            is Colors -> dark == other.dark
                    && normal == other.normal
                    && light == other.light
            else -> false
        }
    }


    override fun hashCode(): Int {
        // Null fields hash as 0 and are combined with the usual 31 multiplier, matching equals.
        var result = dark?.hashCode() ?: 0
        result = 31 * result + (normal?.hashCode() ?: 0)
        result = 31 * result + (light?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Colors(dark=$dark, normal=$normal, light=$light)"
    }
}
