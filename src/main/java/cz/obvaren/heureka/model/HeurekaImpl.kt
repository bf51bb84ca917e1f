/*
 * Holds one item read from JSON. The six required fields map to keys of the same name, while
 * downloaded and location are transient, so parsing leaves them at null and REMOTE until they are
 * set later.
 */
package cz.obvaren.heureka.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import cz.obvaren.article.model.Location
import cz.obvaren.heureka.Heureka
import java.util.Date

/**
 * generateAdapter ties this class to HeurekaImplJsonAdapter, which Moshi uses instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class HeurekaImpl(
    @Json(name = "id")
    override val id: Int,

    @Json(name = "startPrice")
    override val startPrice: Int,

    @Json(name = "price")
    override val price: Int,

    @Json(name = "name")
    override val name: String,

    @Json(name = "link")
    override val link: String,

    @Json(name = "thumbnail")
    override val thumbnail: String,

    @Transient
    var downloaded: Date? = null,

    @Transient
    override var location: Location = Location.REMOTE

) : Heureka {

    companion object
}
