/*
 * Moshi model of the server status payload. It holds update dates for articles, filters, planned
 * items and heureka, plus the minimum Android version; updatedAt and pk are kept out of JSON.
 */
package cz.obvaren.status.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ServerStatus(
  @Json(name = "article_update")
  val articles: Date,
  @Json(name = "filters_update")
  val filters: Date,
  @Json(name = "planned_update")
  val planned: Date?,
  @Json(name = "heureka_update")
  val heureka: Date?,
  @Json(name = "minimal_version_android")
  val minVersion: Int,
  @Transient
  val updatedAt: Long = 0L,
  @Transient
  val pk: Int = 0
) {
  companion object
}
