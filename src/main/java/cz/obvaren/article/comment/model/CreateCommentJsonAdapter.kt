/*
 * Reads and writes CreateComment as a JSON object with six keys while keeping the defaults
 * declared on the data class. fromJson collects each known key into a nullable local and skips
 * unknown ones. After the object closes, it builds the value from the four required fields, then
 * overlays parent and ip with copy so that omitted keys keep their declared defaults. toJson
 * always writes all six keys in a fixed order, and it writes ip even when it is null.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateCommentJsonAdapter(moshi: Moshi) : JsonAdapter<CreateComment>() {

    /**
     * Position here is the index selectName returns, so this list must stay in step with branches
     * 0 to 5 in fromJson.
     */
    val options: JsonReader.Options = JsonReader.Options.of("articleId", "email",
            "author", "content", "parent", "ip")

    /**
     * One Int adapter serves both articleId and parent, and one String adapter serves email,
     * author and content.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "articleId")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "email")

    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "ip")

    override fun toString(): String = "GeneratedJsonAdapter(CreateComment)"

    override fun fromJson(reader: JsonReader): CreateComment {
        var articleId: Int? = null
        var email: String? = null
        var authorNickname: String? = null
        var content: String? = null
        var parent: Int? = null
        var ip: String? = null
        var ip_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> articleId = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'articleId' was null at ${reader.path}")
                1 -> email = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'email' was null at ${reader.path}")
                // The error names the property authorNickname even though the JSON key is
                // "author".
                2 -> authorNickname = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'authorNickname' was null at ${reader.path}")
                3 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'content' was null at ${reader.path}")
                4 -> parent = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'parent' was null at ${reader.path}")
                5 -> {
                    ip = nullableStringAdapter.fromJson(reader)
                    ip_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateComment(
                articleId = articleId ?: throw JsonDataException(
                "Required property 'articleId' missing at ${reader.path}"),
                email = email ?: throw JsonDataException("Required property 'email' missing at ${reader.path}"),
                authorNickname = authorNickname ?: throw JsonDataException(
                "Required property 'authorNickname' missing at ${reader.path}"),
                content = content ?: throw JsonDataException("Required property 'content' missing at ${reader.path}")
        ).run {
            copy(
                    parent = parent ?: this.parent,
                    ip = if (ip_set) ip else this.ip
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CreateComment?) {
        if (value == null) {
            // A null value fails here; wrapping this adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articleId")
        intAdapter.toJson(writer, value.articleId)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("author")
        stringAdapter.toJson(writer, value.authorNickname)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("parent")
        intAdapter.toJson(writer, value.parent)
        writer.name("ip")
        nullableStringAdapter.toJson(writer, value.ip)
        writer.endObject()
    }
}
