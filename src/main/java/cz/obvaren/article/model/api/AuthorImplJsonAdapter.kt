/*
 * Converts AuthorImpl to and from a JSON object with the keys id and name, using an Int and a
 * String adapter taken from the supplied Moshi. Reading accepts any key order and extra keys, but
 * both known keys must be present and non-null.
 */
package cz.obvaren.article.model.api

@Suppress("DEPRECATION")
class AuthorImplJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<AuthorImpl>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id", "name")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): AuthorImpl {
    var _reader = reader
    var id: Int? = null
    var name: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // 0 is id and 1 is name, matching options. For input {"name":"A","id":3,"x":1}, the x entry
      // gets -1 and is skipped, which gives AuthorImpl(3, "A").
      when (_reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", _reader)
        1 -> name = stringAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Missing keys are detected only here, after endObject; an absent id throws before name is
    // checked.
    return AuthorImpl(
        id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", _reader),
        name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", _reader)
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: AuthorImpl?) {
    // Null is refused unless the adapter is wrapped with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    var _writer = writer
    _writer.beginObject()
    _writer.name("id")
    intAdapter.toJson(_writer, value.id)
    _writer.name("name")
    stringAdapter.toJson(_writer, value.name)
    _writer.endObject()
  }

  /**
   * Returns a fixed label naming AuthorImpl; the 38 is only the initial buffer capacity.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AuthorImpl").append(')') }
}
