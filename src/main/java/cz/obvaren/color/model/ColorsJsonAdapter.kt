/*
 * Reads and writes Colors as a JSON object whose dark, normal and light keys each hold an optional
 * integer. fromJson accepts the keys in any order, and toJson writes them in that fixed order.
 */
package cz.obvaren.color.model

@Suppress("DEPRECATION")
class ColorsJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<Colors>() {
  /**
   * selectName gives the index of a matching name in this list, 0 to 2, or -1 for any other name.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("dark", "normal", "light")

  private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "dark")

  /**
   * A missing or null key leaves its field null, and a repeated key keeps its last value. Names
   * not in the list are skipped together with their values, so extra keys never fail the read.
   */
  public override fun fromJson(reader: com.squareup.moshi.JsonReader): Colors {
    var dark: Int? = null
    var normal: Int? = null
    var light: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> dark = nullableIntAdapter.fromJson(reader)
        1 -> normal = nullableIntAdapter.fromJson(reader)
        2 -> light = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Colors(dark = dark, normal = normal, light = light)
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Colors?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dark")
    nullableIntAdapter.toJson(writer, value.dark)
    writer.name("normal")
    nullableIntAdapter.toJson(writer, value.normal)
    writer.name("light")
    nullableIntAdapter.toJson(writer, value.light)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Colors)"
}
