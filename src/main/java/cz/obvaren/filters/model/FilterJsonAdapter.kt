/*
 * Maps a filter's JSON object to Filter and back. Only the id, name and icon keys are read or
 * written, and an id is required.
 */
package cz.obvaren.filters.model

@Suppress("DEPRECATION")
class FilterJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<Filter>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id", "name", "icon")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): Filter {
    var id: Int? = null
    var name: String? = null
    var icon: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may come in any order, and for a repeated key the last value wins.
      when (reader.selectName(options)) {
        // An explicit null id fails here as an unexpected null, while an absent id fails below as
        // a missing property.
        0 -> id = intAdapter.fromJson(reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> icon = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // internalId and lastUpdated take their defaults, null and 0, so a filter read from JSON has
    // no local row id or stored time yet.
    return Filter(
        id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
        name = name,
        icon = icon
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Filter?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Filter)"
}
