package cz.obvaren.filters.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A category as the filters list holds it. lastUpdated is the server's filters time when it was
 * stored; internalId is the local row id.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "filters")
data class Filter(
    @PrimaryKey(autoGenerate = true) var internalId: Int? = null,
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String?,
    var lastUpdated: Long = 0L,
    @Json(name = "icon") val icon: String?
)
