/*
 * Describes a stored Heureka item: its identity, link, name, two prices, thumbnail and a mutable
 * location.
 */
package cz.obvaren.heureka

import cz.obvaren.article.model.Identifiable
import cz.obvaren.article.model.Location

interface Heureka : Identifiable {

    override val id: Int
    val link: String
    val name: String
    val price: Int
    val startPrice: Int
    val thumbnail: String
    var location: Location

}
