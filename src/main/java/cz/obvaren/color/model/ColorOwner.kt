/*
 * Marks a type that can supply a ColorPalette; a ColorPalette supplies itself.
 */
package cz.obvaren.color.model

interface ColorOwner {

    val palette: ColorPalette
}
