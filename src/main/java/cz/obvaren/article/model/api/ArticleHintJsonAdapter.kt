/*
 * Converts ArticleHint to and from a JSON object with one integer key, id, using an Int adapter
 * obtained from the supplied Moshi instance.
 */
package cz.obvaren.article.model.api

@Suppress("DEPRECATION")
class ArticleHintJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ArticleHint>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "id")

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): ArticleHint {
    var _reader = reader
    var id: Int? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // selectName gives 0 for id and -1 for any other name, so extra keys are skipped rather than
      // rejected, and a repeated id keeps the last value.
      when (_reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // A missing id fails here only after the whole object is consumed, while an explicit null id
    // already failed inside the loop.
    return ArticleHint(id = id ?:
        throw com.squareup.moshi.internal.Util.missingProperty("id", "id", _reader))
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ArticleHint?) {
    // Null is refused; a caller must wrap this adapter with nullSafe to write null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    var _writer = writer
    _writer.beginObject()
    _writer.name("id")
    intAdapter.toJson(_writer, value.id)
    _writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ArticleHint").append(')') }
}
