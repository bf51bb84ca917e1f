/*
 * Kinds of store that an offer can point to.
 */
package cz.obvaren.article.model.adapter.chunk

enum class StoreType {

    HEUREKA,
    ANDROID,
    APPLE,
    WINPHONE,
    WINDESKTOP;

    companion object {
        fun parse(string: String): StoreType {
            // Upper-cases the input before matching, so "android" finds ANDROID; an unknown name
            // throws NoSuchElementException.
            return StoreType.values().first { it.name == string.toUpperCase() }
        }
    }

}
