/*
 * Maps the filters response to Filters and back: an object whose filters key holds an array of
 * filter objects. Moshi resolves the adapter for the array's items from Filter.
 */
package cz.obvaren.filters.model

@Suppress("DEPRECATION")
class FiltersJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<Filters>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("filters")

  /**
   * An item without an id fails the whole response, because the error from reading that item is
   * not caught here.
   */
  private val arrayOfFilterAdapter: com.squareup.moshi.JsonAdapter<Array<Filter>> =
      moshi.adapter(com.squareup.moshi.Types.arrayOf(Filter::class.java), emptySet(), "filters")

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): Filters {
    var filters: Array<Filter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both a null and an absent filters key fail the read. An empty array is accepted and
        // gives an empty Filters.
        0 -> filters = arrayOfFilterAdapter.fromJson(reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("filters", "filters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Filters(
        filters = filters ?: throw com.squareup.moshi.internal.Util.missingProperty("filters", "filters", reader)
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Filters?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filters")
    arrayOfFilterAdapter.toJson(writer, value.filters)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Filters)"
}
