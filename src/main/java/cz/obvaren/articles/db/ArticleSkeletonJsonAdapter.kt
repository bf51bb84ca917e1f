/*
 * Converts an ArticleSkeleton to and from a JSON object, passing each property to a Moshi adapter
 * that is built once in the constructor. fromJson reads keys in any order. It matches each key by
 * its index in options and keeps the values in locals until the object is closed. It then builds
 * the skeleton and applies the optional fields afterwards. toJson writes all twelve keys in a
 * fixed order, with the comments property under "comment_count", so the output can be read back by
 * fromJson.
 */
package cz.obvaren.articles.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.color.model.Colors
import java.util.Date

class ArticleSkeletonJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleSkeleton>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * branches in fromJson. For example, "comment_count" is index 6 and fills comments. Reordering
   * the names here without changing the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "perex", "date",
      "thumbnail", "url", "comment_count", "author", "categoryId", "colors", "downloadState",
      "read")

  /**
   * One adapter is shared by id and comment_count, and stringAdapter is likewise shared by title,
   * thumbnail and url.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "perex")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
      "date")

  private val authorImplAdapter: JsonAdapter<AuthorImpl> = moshi.adapter<AuthorImpl>(AuthorImpl::class.java,
      emptySet(), "author")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "categoryId")

  private val nullableColorsAdapter: JsonAdapter<Colors?> = moshi.adapter<Colors?>(Colors::class.java, emptySet(),
      "colors")

  private val nullableDownloadAdapter: JsonAdapter<Download?> = moshi.adapter<Download?>(Download::class.java,
      emptySet(), "downloadState")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "read")

  override fun fromJson(reader: JsonReader): ArticleSkeleton {
    var id: Int? = null
    var title: String? = null
    var perex: String? = null
    var date: Date? = null
    var thumbnail: String? = null
    var url: String? = null
    var comments: Int? = null
    var author: AuthorImpl? = null
    var categoryId: Int? = null
    var colors: Colors? = null
    var downloadState: Download? = null
    var read: Boolean? = null
    // These flags tell an explicit JSON null apart from an absent key. A null sets the property to
    // null, while an absent key keeps the value the constructor gave it.
    var categoryId_set = false
    var colors_set = false
    var downloadState_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'id' was null at ${reader.path}")
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'title' was null at ${reader.path}")
        }
        // perex is the only constructor field that accepts null, so an absent key and a JSON null
        // both give null.
        2 -> perex = nullableStringAdapter.fromJson(reader)
        3 -> {
          date = dateAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'date' was null at ${reader.path}")
        }
        4 -> {
          thumbnail = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'thumbnail' was null at ${reader.path}")
        }
        5 -> {
          url = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'url' was null at ${reader.path}")
        }
        6 -> {
          comments = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'comments' was null at ${reader.path}")
        }
        7 -> {
          author = authorImplAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'author' was null at ${reader.path}")
        }
        8 -> {
          categoryId = nullableIntAdapter.fromJson(reader)
          categoryId_set = true
        }
        9 -> {
          colors = nullableColorsAdapter.fromJson(reader)
          colors_set = true
        }
        10 -> {
          downloadState = nullableDownloadAdapter.fromJson(reader)
          downloadState_set = true
        }
        // A JSON null for read is rejected here, so read can only be null after the loop when the
        // key was absent.
        11 -> read = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'read' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread, and the next selectName call would then
          // land on that value instead of a name.
          reader.skipValue()
        }
      }
    }
    // endObject must run before the required checks so the reader is past the closing brace. That
    // also means reader.path in the messages points after the object.
    reader.endObject()
    // Missing required keys fail only after the whole object is consumed. cId is always 0 here,
    // and toJson never writes it, so it doesn't survive a round trip.
    return ArticleSkeleton(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        cId = 0,
        title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
        perex = perex,
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
        thumbnail = thumbnail ?: throw JsonDataException(
            "Required property 'thumbnail' missing at ${reader.path}"),
        url = url ?: throw JsonDataException("Required property 'url' missing at ${reader.path}"),
        comments = comments ?: throw JsonDataException(
            "Required property 'comments' missing at ${reader.path}"),
        author = author ?: throw JsonDataException("Required property 'author' missing at ${reader.path}")
    ).also { item ->
      item.categoryId = if (categoryId_set) categoryId else item.categoryId
      // For example, {"colors": null} sets colors to null, while a payload with no "colors" key
      // keeps whatever ArticleSkeleton starts with.
      item.colors  = if (colors_set) colors else item.colors
      item.downloadState = if (downloadState_set) downloadState else item.downloadState
      // read needs no flag, because a JSON null already threw; null here means only that the key
      // was absent.
      item.read = read ?: item.read
    }
  }

  override fun toJson(writer: JsonWriter, value: ArticleSkeleton?) {
    if (value == null) {
      // A null value is rejected here, so callers that may pass null must wrap the adapter with
      // nullSafe(), as the message says.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("perex")
    nullableStringAdapter.toJson(writer, value.perex)
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value.thumbnail)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    // The key written here matches index 6 in options, so fromJson reads it back into comments.
    writer.name("comment_count")
    intAdapter.toJson(writer, value.comments)
    writer.name("author")
    authorImplAdapter.toJson(writer, value.author)
    writer.name("categoryId")
    // The nullable properties go through adapters that accept null, so a null categoryId, colors
    // or downloadState is passed to the writer instead of throwing.
    nullableIntAdapter.toJson(writer, value.categoryId)
    writer.name("colors")
    nullableColorsAdapter.toJson(writer, value.colors)
    writer.name("downloadState")
    nullableDownloadAdapter.toJson(writer, value.downloadState)
    writer.name("read")
    booleanAdapter.toJson(writer, value.read)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target type; 44 is only the starting buffer size.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter").append('(').append("ArticleSkeleton")
      append(')')
  }
}
