/*
 * Converts ContentChunk to and from JSON by hand instead of through reflection over properties.
 * Reading walks the object once, keeping each known key in a local and clearing that key's bit in
 * a mask, then builds the object through the Kotlin defaults constructor so missing keys take
 * their declared defaults. Writing emits all twenty keys in a fixed order. Nested chunks under
 * data go back through the Moshi instance, so they are parsed the same way recursively.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentChunkJsonAdapter(moshi: Moshi) : JsonAdapter<ContentChunk>() {
  /**
   * selectName returns the position in this list, which must match the when branches in fromJson;
   * reorder both together.
   */
  private val options = JsonReader.Options.of(
      "type", "html", "level", "description", "width", "height", "big", "medium", "small", "url",
      "title", "store", "price", "name", "author", "id", "link", "thumbnail", "image", "data")

  private val nullableApiTypeAdapter: JsonAdapter<ApiType?> = moshi.adapter(ApiType::class.java,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "html")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null can yield a null Int instead
   * of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "level")

  /**
   * Requesting List<ContentChunk> from moshi resolves the element adapter to ContentChunk again,
   * which is what lets data hold nested chunks.
   */
  private val nullableListOfContentChunkAdapter: JsonAdapter<List<ContentChunk>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentChunk::class.java), emptySet(),
      "data")

  @Volatile
  private var constructorRef: Constructor<ContentChunk>? = null

  /**
   * Parses one JSON object into a ContentChunk; keys may arrive in any order, and a repeated key
   * keeps its last value.
   */
  @Suppress("LongMethod", "NestedBlockDepth")
  override fun fromJson(reader: JsonReader): ContentChunk {
    var type: ApiType? = null
    var html: String? = null
    var level: Int? = null
    var description: String? = null
    var width: Int? = null
    var height: Int? = null
    var big: String? = null
    var medium: String? = null
    var small: String? = null
    var url: String? = null
    var title: String? = null
    var store: String? = null
    var price: String? = null
    var name: String? = null
    var author: String? = null
    var id: String? = null
    var link: String? = null
    var thumbnail: String? = null
    var image: String? = null
    var data: List<ContentChunk>? = null
    // Starts with every bit set, meaning every parameter uses its default; reading key n clears
    // bit n so the value read is used instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = nullableApiTypeAdapter.fromJson(reader)
          // 4294967294.toInt() is -2, all bits except bit 0, so this clears the bit for "type"
          // (index 0).
          mask0 = mask0 and 4294967294.toInt()
        }
        1 -> {
          html = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294967293.toInt()
        }
        2 -> {
          level = nullableIntAdapter.fromJson(reader)
          // 4294967291.toInt() is -5, clearing bit 2 for "level"; an explicit JSON null still
          // clears the bit and passes null.
          mask0 = mask0 and 4294967291.toInt()
        }
        3 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294967287.toInt()
        }
        4 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4294967279.toInt()
        }
        5 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4294967263.toInt()
        }
        6 -> {
          big = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294967231.toInt()
        }
        7 -> {
          medium = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294967167.toInt()
        }
        8 -> {
          small = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294967039.toInt()
        }
        9 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294966783.toInt()
        }
        10 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294966271.toInt()
        }
        11 -> {
          store = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294965247.toInt()
        }
        12 -> {
          price = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294963199.toInt()
        }
        13 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294959103.toInt()
        }
        14 -> {
          author = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294950911.toInt()
        }
        15 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294934527.toInt()
        }
        16 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294901759.toInt()
        }
        17 -> {
          thumbnail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294836223.toInt()
        }
        18 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4294705151.toInt()
        }
        19 -> {
          data = nullableListOfContentChunkAdapter.fromJson(reader)
          // Index 19 clears bit 19; twenty keys use only the lowest twenty bits of the single Int
          // mask.
          mask0 = mask0 and 4294443007.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed with their values so the reader stays positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looks up the defaults constructor: the twenty property types, then the Int mask, then the
    // marker type that separates it from the primary constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        ContentChunk::class.java.getDeclaredConstructor(ApiType::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
        Int::class.javaObjectType, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The trailing null fills the marker parameter; the mask decides, per parameter, whether the
    // passed value or the declared default is used.
    return localConstructor.newInstance(
        type,
        html,
        level,
        description,
        width,
        height,
        big,
        medium,
        small,
        url,
        title,
        store,
        price,
        name,
        author,
        id,
        link,
        thumbnail,
        image,
        data,
        mask0,
        null
    )
  }

  /**
   * Writes a non-null ContentChunk; a null top-level value throws, as the message says, unless the
   * adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ContentChunk?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including those whose value is null; whether null entries appear in
    // the output is left to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("type")
    nullableApiTypeAdapter.toJson(writer, value.type)
    writer.name("html")
    nullableStringAdapter.toJson(writer, value.html)
    writer.name("level")
    nullableIntAdapter.toJson(writer, value.level)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value.width)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value.height)
    writer.name("big")
    nullableStringAdapter.toJson(writer, value.big)
    writer.name("medium")
    nullableStringAdapter.toJson(writer, value.medium)
    writer.name("small")
    nullableStringAdapter.toJson(writer, value.small)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("store")
    nullableStringAdapter.toJson(writer, value.store)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value.price)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value.author)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value.thumbnail)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("data")
    // A null list is passed to the adapter as null, while nested chunks in a non-null list are
    // written back through this same adapter.
    nullableListOfContentChunkAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  /**
   * 39 is only the initial capacity of the builder; the resulting text is
   * GeneratedJsonAdapter(ContentChunk).
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ContentChunk").append(')')
    }
}
