/*
 * Converts SearchResult to and from a JSON object with the keys articles, limit, offset and size.
 * fromJson reads the keys in any order, matching each one against options by index. It builds the
 * result only after the object ends, and throws JsonDataException if any of the four keys is null
 * or missing. toJson writes the same four keys in a fixed order through the same two delegate
 * adapters.
 */
package cz.obvaren.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import cz.obvaren.articles.db.ArticleSkeleton

class SearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResult>() {
    /**
     * Order matters here: the index of each name in this list is the branch number used in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("articles", "limit", "offset",
            "size")

    private val listOfArticleSkeletonAdapter: JsonAdapter<List<ArticleSkeleton>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ArticleSkeleton::class.java),
            emptySet(), "articles")

    /**
     * This one Int adapter serves limit, offset and size alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "limit")

    override fun fromJson(reader: JsonReader): SearchResult? {
        var articles: List<ArticleSkeleton>? = null
        var limit: Int? = null
        var offset: Int? = null
        var size: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key; a repeated key
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    articles = listOfArticleSkeletonAdapter.fromJson(reader) ?: throw
                            JsonDataException("Non-null value 'articles' was null at ${reader.path}")
                }
                1 -> {
                    limit = intAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'limit' was null at ${reader.path}")
                }
                2 -> {
                    offset = intAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'offset' was null at ${reader.path}")
                }
                3 -> {
                    size = intAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'size' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array as a whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after the whole object is read, so
        // {"articles":[],"limit":20,"offset":0} fails on size.
        return SearchResult(
                articles = articles ?: throw JsonDataException(
                        "Required property 'articles' missing at ${reader.path}"),
                limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
                offset = offset ?: throw JsonDataException("Required property 'offset' missing at ${reader.path}"),
                size = size ?: throw JsonDataException("Required property 'size' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchResult?) {
        if (value == null) {
            // A null value is rejected here; wrapping the adapter with nullSafe writes JSON null
            // instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchResult)"
    }
}
