/*
 * Converts Comment to and from JSON by reading each name against a fixed option list and handing
 * values to typed Moshi adapters. fromJson collects fields into nullable locals, rejects explicit
 * nulls and missing required fields with JsonDataException, skips unknown names, then builds the
 * Comment. level and removable are optional on input, defaulting to 0 and false, but toJson always
 * writes all eight fields, so a written Comment reads back with the same values.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class CommentJsonAdapter(moshi: Moshi) : JsonAdapter<Comment>() {
    /**
     * The order here fixes the indices matched in fromJson: 0 is id through 7 is removable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "parent",
        "author", "date", "content", "level", "removable")

    /**
     * One Int adapter serves id, parent and level.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "email")

    /**
     * Moshi has no built-in Date adapter, so the Moshi passed in must supply one for Date.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
        "date")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
        emptySet(), "removable")

    override fun fromJson(reader: JsonReader): Comment {
        var id: Int? = null
        var email: String? = null
        var parent: Int? = null
        var author: String? = null
        var date: Date? = null
        var content: String? = null
        var level: Int? = null
        var removable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in options; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}")
                1 -> email = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'email' was null at ${reader.path}")
                2 -> parent = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'parent' was null at ${reader.path}")
                3 -> author = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'author' was null at ${reader.path}")
                4 -> date = dateAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'date' was null at ${reader.path}")
                5 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'content' was null at ${reader.path}")
                6 -> level = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'level' was null at ${reader.path}")
                7 -> removable = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'removable' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader moves past the unknown entry to
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the six fields the server sends are required; level and removable start at 0 and
        // false and are replaced below if present, so an object without level yields level 0.
        val result = Comment(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            email = email ?: throw JsonDataException("Required property 'email' missing at ${reader.path}"),
            parent = parent ?: throw JsonDataException("Required property 'parent' missing at ${reader.path}"),
            author = author ?: throw JsonDataException("Required property 'author' missing at ${reader.path}"),
            date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}"),
            content = content ?: throw JsonDataException("Required property 'content' missing at ${reader.path}"),
            level = 0,
            removable = false
        )
        // copy returns a new Comment; the one built above is only a base for the defaults.
        return result.copy(
            level = level ?: result.level,
            removable = removable ?: result.removable
        )
    }

    override fun toJson(writer: JsonWriter, value: Comment?) {
        // A null Comment is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("parent")
        intAdapter.toJson(writer, value.parent)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("date")
        dateAdapter.toJson(writer, value.date)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("level")
        intAdapter.toJson(writer, value.level)
        writer.name("removable")
        booleanAdapter.toJson(writer, value.removable)
        writer.endObject()
    }

    /**
     * 39 is only a StringBuilder capacity hint.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("Comment").append(')')
    }
}
