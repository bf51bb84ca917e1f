/*
 * Converts Content to and from a JSON object with Moshi, using delegate adapters built once from
 * the supplied Moshi instance. fromJson reads each known key into a local and skips unknown keys.
 * It then builds Content and fails on any required field that is absent or null. The
 * modifiablePath key is not a Content constructor argument: when read it overrides the header
 * image, and when written it repeats the image.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import cz.obvaren.article.model.adapter.chunk.ArticleChunk

import java.util.Date

internal class ContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Content>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches in
     * fromJson (0 is id, 9 is modifiablePath).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "title", "date", "url", "headerImage", "nextArticle", "author",
            "comment_count", "content", "modifiablePath")

    /**
     * Shared by id and comment_count; the last argument only labels the property when Moshi
     * reports a failed lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    /**
     * Non-null string adapter reused for title, headerImage and modifiablePath; a JSON null for
     * any of these is rejected by the checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "title")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "updated")

    /**
     * Accepts JSON null, so url can stay null in Content.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
            emptySet(), "url")

    private val nullableArticleTitleHintAdapter: JsonAdapter<ArticleTitleHint?> =
            moshi.adapter<ArticleTitleHint>(ArticleTitleHint::class.java, emptySet(), "next")

    private val authorImplAdapter: JsonAdapter<AuthorImpl> = moshi.adapter<AuthorImpl>(AuthorImpl::class.java,
            emptySet(), "author")

    private val mutableListOfNullableArticleChunkAdapter: JsonAdapter<MutableList<ArticleChunk>> =
            moshi.adapter<MutableList<ArticleChunk>>(
                    Types.newParameterizedType(MutableList::class.java, ArticleChunk::class.java),
                    emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(Content)"

    override fun fromJson(reader: JsonReader): Content {
        // Null here means the key has not been seen yet; a repeated key overwrites the earlier
        // value.
        var id: Int? = null
        var title: String? = null
        var updated: Date? = null
        var url: String? = null
        var image: String? = null
        var next: ArticleTitleHint? = null
        var author: AuthorImpl? = null
        var commentCount: Int? = null
        var content: MutableList<ArticleChunk>? = null
        // Read only to override image after construction.
        var modifiablePath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null on a required key throws at once, while a required key that never
                // appears is reported after the loop by missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                2 ->
                    updated = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated", "date",
                            reader)
                // url and nextArticle have no null or missing check, so an absent key and a JSON
                // null both give null.
                3 -> url = nullableStringAdapter.fromJson(reader)
                4 -> image =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "headerImage",
                                reader)
                5 -> next = nullableArticleTitleHintAdapter.fromJson(reader)
                6 ->
                    author = authorImplAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
                            "author", reader)
                7 ->
                    commentCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount",
                            "comment_count", reader)
                8 ->
                    content = mutableListOfNullableArticleChunkAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("content", "content", reader)
                9 ->
                    modifiablePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "modifiablePath", "modifiablePath", reader)
                -1 -> {
                    // An unknown name is left unconsumed by selectName, so both the name and its
                    // value must be skipped before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: headerImage "a.jpg" with modifiablePath "b.jpg" gives image "b.jpg", and
        // without modifiablePath image stays "a.jpg"; headerImage is still required even when
        // modifiablePath is present.
        return Content(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                updated = updated ?: throw Util.missingProperty("updated", "date", reader),
                url = url,
                image = image ?: throw Util.missingProperty("image", "headerImage", reader),
                next = next,
                author = author ?: throw Util.missingProperty("author", "author", reader),
                commentCount = commentCount ?: throw Util.missingProperty("commentCount", "comment_count",
                        reader),
                content = content ?: throw Util.missingProperty("content", "content", reader)
        ).apply {
            // A stored modifiablePath, when present, replaces the header image
            this.image = modifiablePath ?: this.image
        }
    }

    override fun toJson(writer: JsonWriter, content: Content?) {
        if (content == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, content.id)
        writer.name("title")
        stringAdapter.toJson(writer, content.title)
        writer.name("date")
        dateAdapter.toJson(writer, content.updated)
        writer.name("url")
        nullableStringAdapter.toJson(writer, content.url)
        writer.name("headerImage")
        stringAdapter.toJson(writer, content.image)
        writer.name("nextArticle")
        nullableArticleTitleHintAdapter.toJson(writer, content.next)
        writer.name("author")
        authorImplAdapter.toJson(writer, content.author)
        writer.name("comment_count")
        intAdapter.toJson(writer, content.commentCount)
        writer.name("content")
        mutableListOfNullableArticleChunkAdapter.toJson(writer, content.content)
        writer.name("modifiablePath")
        // modifiablePath is written from image, so reading this output back gives the same image
        // through either key.
        stringAdapter.toJson(writer, content.image)
        writer.endObject()
    }
}
