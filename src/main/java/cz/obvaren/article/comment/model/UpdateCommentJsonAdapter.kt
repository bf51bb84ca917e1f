/*
 * Reads and writes UpdateComment as a JSON object with "content" and "id". fromJson accepts both
 * keys in any order and skips unknown names. It builds the value only after endObject, so a
 * missing or null key fails with a JsonDataException that carries the reader path. toJson writes
 * content and then id, and it rejects a null value.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateCommentJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateComment>() {

    /**
     * Index 0 is content and 1 is id in the when branches of fromJson, so reordering these names
     * would swap the fields.
     */
    val options: JsonReader.Options = JsonReader.Options.of("content", "id")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "content")

    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateComment)"

    override fun fromJson(reader: JsonReader): UpdateComment {
        var content: String? = null
        var id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'content' was null at ${reader.path}")
                // A duplicate key overwrites the earlier value, so {"id":1,"id":2} yields id 2.
                1 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateComment(
                content = content ?: throw JsonDataException("Required property 'content' missing at ${reader.path}"),
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}")
        )
    }

    /**
     * Callers that need JSON null output must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: UpdateComment?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
