/*
 * Reads and writes ArticleTitleHint as a JSON object with the keys id, title and image. fromJson
 * scans names in any order and stores each value in a nullable local. It builds the object only
 * after endObject, once every key has been seen. toJson always writes the three keys in the fixed
 * order id, title, image.
 */
package cz.obvaren.article.model.api

@Suppress("DEPRECATION")
class ArticleTitleHintJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ArticleTitleHint>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id", "title", "image")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * A single String adapter is shared by title and image.
   */
  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  public override fun fromJson(reader: com.squareup.moshi.JsonReader): ArticleTitleHint {
    var _reader = reader
    var id: Int? = null
    var title: String? = null
    var image: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // The indices follow the order in options, so 0 is id, 1 is title and 2 is image, and -1 is
      // any other key, which is skipped. A repeated key overwrites the earlier value, and an
      // explicit null throws at once.
      when (_reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", _reader)
        1 -> title = stringAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("title", "title", _reader)
        2 -> image = stringAdapter.fromJson(_reader) ?:
            throw com.squareup.moshi.internal.Util.unexpectedNull("image", "image", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Missing keys are checked in the order id, title, image, so an object lacking both title and
    // image reports title.
    return ArticleTitleHint(
        id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", _reader),
        title = title ?: throw com.squareup.moshi.internal.Util.missingProperty("title", "title", _reader),
        image = image ?: throw com.squareup.moshi.internal.Util.missingProperty("image", "image", _reader)
    )
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ArticleTitleHint?) {
    // Null is refused; wrap the adapter with nullSafe to allow it.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    var _writer = writer
    _writer.beginObject()
    _writer.name("id")
    intAdapter.toJson(_writer, value.id)
    _writer.name("title")
    stringAdapter.toJson(_writer, value.title)
    _writer.name("image")
    stringAdapter.toJson(_writer, value.image)
    _writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ArticleTitleHint")
      append(')') }
}
