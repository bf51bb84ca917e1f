/*
 * Maps a Category to and from a JSON object, reading and writing each field through a Moshi
 * adapter built once per instance. fromJson walks the object's keys, matches them against a fixed
 * name table, and keeps each value in a local variable until the object ends. Required fields that
 * are absent or null raise JsonDataException. After that, the optional fields are applied on top
 * of their default values. toJson writes all eight keys in one fixed order, using the same key
 * names that fromJson reads.
 */
package cz.obvaren.articles.db

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Category>() {
  /**
   * selectName returns the index of a key in this list, so the order here must match the when
   * branches in fromJson. For example, "limit" is index 5. Reordering the list without reordering
   * the branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category_id",
      "category_name", "downloaded", "serverTimestamp", "articles", "limit", "offset",
      "size")

  /**
   * This one adapter reads and writes id, limit, offset and size.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "downloaded")

  /**
   * Uses the boxed Long type so that a JSON null can be read and written, which the primitive
   * longAdapter cannot do.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "serverTimestamp")

  private val listOfArticleSkeletonAdapter: JsonAdapter<List<ArticleSkeleton>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ArticleSkeleton::class.java), emptySet(), "articles")

  override fun toString(): String = "GeneratedJsonAdapter(Category)"

  override fun fromJson(reader: JsonReader): Category {
    var id: Int? = null
    var name: String? = null
    var downloaded: Long? = null
    var serverTimestamp: Long? = null
    var articles: List<ArticleSkeleton>? = null
    var limit: Int? = null
    var offset: Int? = null
    var size: Int? = null
    // Tells an explicit "serverTimestamp": null apart from a missing key, since both leave
    // serverTimestamp as null.
    var serverTimestamp_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            // Declares a failure as soon as a value is null, before the object is finished, and
            // reports the reader's path.
            id = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'id' was null at ${reader.path}")
        }
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'name' was null at ${reader.path}")
        }
        2 -> {
            downloaded = longAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'downloaded' was null at ${reader.path}")
        }
        3 -> {
            // Null is accepted here, and the key still counts as present.
            serverTimestamp = nullableLongAdapter.fromJson(reader)
            serverTimestamp_set = true
        }
        4 -> {
            articles = listOfArticleSkeletonAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'articles' was null at ${reader.path}")
        }
        5 -> {
            limit = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'limit' was null at ${reader.path}")
        }
        6 -> {
            offset = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'offset' was null at ${reader.path}")
        }
        7 -> {
            size = intAdapter.fromJson(reader) ?: throw JsonDataException(
                "Non-null value 'size' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Reaching this point means every key was consumed. Missing required fields are only detected
    // in the constructor call below.
    reader.endObject()
    // Builds the object with the current time and a null timestamp as fallbacks. For example, JSON
    // without "downloaded" ends up with the time of parsing.
    val category = Category(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        downloaded = System.currentTimeMillis(),
        serverTimestamp = null,
        articles = articles ?: throw JsonDataException(
            "Required property 'articles' missing at ${reader.path}"),
        limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
        offset = offset ?: throw JsonDataException(
            "Required property 'offset' missing at ${reader.path}"),
        size = size ?: throw JsonDataException("Required property 'size' missing at ${reader.path}")
    )
    // Properties absent from the JSON keep the default values
    return category.copy(
        downloaded = downloaded ?: category.downloaded,
        serverTimestamp = if (serverTimestamp_set) serverTimestamp else category.serverTimestamp
    )
  }

  /**
   * Writes nulls for serverTimestamp only, and every other field must be non-null.
   */
  override fun toJson(writer: JsonWriter, value: Category?) {
    if (value == null) {
      // A null Category cannot be written by this adapter itself, so the caller must go through
      // nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category_id")
    intAdapter.toJson(writer, value.id)
    writer.name("category_name")
    stringAdapter.toJson(writer, value.name)
    writer.name("downloaded")
    longAdapter.toJson(writer, value.downloaded)
    writer.name("serverTimestamp")
    nullableLongAdapter.toJson(writer, value.serverTimestamp)
    writer.name("articles")
    listOfArticleSkeletonAdapter.toJson(writer, value.articles)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("offset")
    intAdapter.toJson(writer, value.offset)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.endObject()
  }
}
