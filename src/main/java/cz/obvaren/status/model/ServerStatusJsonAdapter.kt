/*
 * Reads and writes ServerStatus as JSON by hand, mapping each snake_case key to its field through
 * delegate adapters for Date and Int. fromJson collects each value into a local variable, rejects
 * missing or null required fields, and stamps updatedAt with the parse time. toJson writes the
 * five JSON fields back in a fixed order and never writes updatedAt or pk, so those two values do
 * not survive a round trip. The options table and the when branches in fromJson must stay in the
 * same order.
 */
package cz.obvaren.status.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class ServerStatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServerStatus>() {
  /**
   * selectName returns the index of the matched key in this list, so index 0 is article_update and
   * index 4 is minimal_version_android; reordering breaks the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("article_update",
      "filters_update", "planned_update", "heureka_update", "minimal_version_android")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "articles")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "planned")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "minVersion")

  override fun toString(): String = "GeneratedJsonAdapter(ServerStatus)"

  /**
   * A repeated key overwrites the earlier value, and any unknown key is skipped. Required fields
   * are checked only after the whole object is read, so the error path points past the object.
   */
  override fun fromJson(reader: JsonReader): ServerStatus {
    var articles: Date? = null
    var filters: Date? = null
    var planned: Date? = null
    var heureka: Date? = null
    var minVersion: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"article_update":…, "foo":1}, the first key gives 0 and fills articles, while foo
      // gives -1 and is discarded.
      when (reader.selectName(options)) {
        0 -> articles = dateAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'articles' was null at ${reader.path}")
        1 -> filters = dateAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'filters' was null at ${reader.path}")
        // An explicit null and an absent key both leave planned and heureka null.
        2 -> planned = nullableDateAdapter.fromJson(reader)
        3 -> heureka = nullableDateAdapter.fromJson(reader)
        4 -> minVersion = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'minVersion' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // pk keeps its default of 0, and updatedAt records when this object was parsed, not anything
    // sent by the server.
    return ServerStatus(
        articles = articles ?: throw JsonDataException(
            "Required property 'articles' missing at ${reader.path}"),
        filters = filters ?: throw JsonDataException(
            "Required property 'filters' missing at ${reader.path}"),
        planned = planned,
        heureka = heureka,
        minVersion = minVersion ?: throw JsonDataException(
            "Required property 'minVersion' missing at ${reader.path}"),
        updatedAt = System.currentTimeMillis()
    )
  }

  override fun toJson(writer: JsonWriter, value: ServerStatus?) {
    // Nulls are rejected here; callers needing null support must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("article_update")
    dateAdapter.toJson(writer, value.articles)
    writer.name("filters_update")
    dateAdapter.toJson(writer, value.filters)
    writer.name("planned_update")
    nullableDateAdapter.toJson(writer, value.planned)
    writer.name("heureka_update")
    nullableDateAdapter.toJson(writer, value.heureka)
    writer.name("minimal_version_android")
    intAdapter.toJson(writer, value.minVersion)
    writer.endObject()
  }
}
