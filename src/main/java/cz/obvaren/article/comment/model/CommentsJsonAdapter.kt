/*
 * Converts a Comments value to and from a JSON object whose single key "comments" holds an array
 * of Comment objects. Reading walks the object's names through options and hands the array to the
 * list adapter taken from the Moshi instance. Comments is built only after the object closes.
 * Writing emits the same key through that same list adapter.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CommentsJsonAdapter(moshi: Moshi) : JsonAdapter<Comments>() {

    /**
     * selectName returns the position of a name in this list, so branch 0 in fromJson means
     * "comments".
     */
    val options: JsonReader.Options = JsonReader.Options.of("comments")

    val mutableListOfCommentAdapter: JsonAdapter<MutableList<Comment>> = moshi.adapter(Types.
            newParameterizedType(MutableList::class.java, Comment::class.java), emptySet(),
            "comments")

    override fun toString(): String = "GeneratedJsonAdapter(Comments)"

    override fun fromJson(reader: JsonReader): Comments {
        var comments: MutableList<Comment>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for the array is rejected here. A duplicate "comments" key replaces
                // the earlier list, so only the last array read survives.
                0 -> comments = mutableListOfCommentAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'comments' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Comments(
                comments = comments ?: throw JsonDataException(
                "Required property 'comments' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Comments?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comments")
        mutableListOfCommentAdapter.toJson(writer, value.comments)
        writer.endObject()
    }
}
