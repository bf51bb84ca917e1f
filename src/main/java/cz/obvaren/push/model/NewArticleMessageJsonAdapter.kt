/*
 * Reads and writes NewArticleMessage as a JSON object with the keys author_id, id, image_uri,
 * title and categories. fromJson gathers each known key into a nullable local and skips unknown
 * keys. It builds the message only after the object closes, so the missing-field checks run once
 * every key has been seen. toJson writes all five keys in a fixed order, using the raw stored
 * fields rather than the computed getters.
 */
package cz.obvaren.push.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NewArticleMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewArticleMessage>() {
    /**
     * Order matters: selectName returns the position in this list, and the when branches in
     * fromJson use those positions 0 to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("author_id", "id", "image_uri",
            "title", "categories")

    /**
     * One primitive Int adapter serves both author_id and id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "author")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "rawImageUri")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "encodedTitle")

    /**
     * Built from a parameterized List of boxed Integer, because list elements must be object
     * types.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "categories")

    override fun toString(): String =
            buildString(38) { append("GeneratedJsonAdapter(").append("NewArticleMessage").append(')') }

    override fun fromJson(reader: JsonReader): NewArticleMessage {
        // Locals start null to mean "not seen yet", and a duplicate key simply overwrites the
        // earlier value.
        var author: Int? = null
        var id: Int? = null
        var rawImageUri: String? = null
        var encodedTitle: String? = null
        var categories: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once, before the object
                // ends, and the message carries the reader's current path.
                0 -> author = intAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'author' was null at ${reader.path}")
                1 -> id = intAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                // image_uri is the only key that may be absent or null; both cases leave
                // rawImageUri null.
                2 -> rawImageUri = nullableStringAdapter.fromJson(reader)
                3 -> encodedTitle = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'encodedTitle' was null at ${reader.path}")
                4 -> categories = listOfIntAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'categories' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys missing from the object fail here, checked in argument order. For example, an
        // object with only id and title throws for author first.
        return NewArticleMessage(
                author = author ?: throw JsonDataException("Required property 'author' missing at ${reader.path}"),
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                rawImageUri = rawImageUri,
                encodedTitle = encodedTitle ?: throw JsonDataException(
                        "Required property 'encodedTitle' missing at ${reader.path}"),
                categories = categories ?: throw JsonDataException(
                        "Required property 'categories' missing at ${reader.path}")
        )
    }

    /**
     * Writes every key even when rawImageUri is null, which produces an explicit JSON null for
     * image_uri.
     */
    override fun toJson(writer: JsonWriter, value: NewArticleMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("author_id")
        intAdapter.toJson(writer, value.author)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("image_uri")
        nullableStringAdapter.toJson(writer, value.rawImageUri)
        writer.name("title")
        stringAdapter.toJson(writer, value.encodedTitle)
        writer.name("categories")
        listOfIntAdapter.toJson(writer, value.categories)
        writer.endObject()
    }
}
