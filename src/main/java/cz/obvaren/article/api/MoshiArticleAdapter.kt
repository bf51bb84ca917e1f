/*
 * Converts between the API's generic ContentChunk records and the typed ArticleChunk models, in
 * both directions, as a Moshi adapter. Reading dispatches on the chunk type and builds one model
 * per type, while the container types IMAGES, SOURCES and LIST recurse into their data list and
 * keep only children of the expected model. Writing maps each model back to a ContentChunk tagged
 * with its ApiType, again recursing for containers. Both directions return null for chunks they do
 * not handle.
 */
package cz.obvaren.article.api

import cz.obvaren.log
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import cz.obvaren.article.model.Location
import cz.obvaren.article.model.adapter.SavedNotice
import cz.obvaren.article.model.adapter.chunk.ArticleChunk
import cz.obvaren.article.model.adapter.chunk.Blockquote
import cz.obvaren.article.model.adapter.chunk.Bullet
import cz.obvaren.article.model.adapter.chunk.Bullets
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.model.adapter.chunk.HeadlineLevel
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Images
import cz.obvaren.article.model.adapter.chunk.Source
import cz.obvaren.article.model.adapter.chunk.Sources
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.article.model.adapter.chunk.Text
import cz.obvaren.article.model.adapter.chunk.YouTube
import cz.obvaren.article.model.api.ApiType
import cz.obvaren.article.model.api.ContentChunk

/**
 * Moshi adapter for parse chunks of article.
 */
class MoshiArticleAdapter {
    /**
     * Returns null for a chunk that should be skipped: a missing type, an IFRAME or CUSTOM, or a
     * NullPointerException from a missing required field. A non-numeric html for
     * SAVED_NOTICE or id for APP throws NumberFormatException, which is not caught here.
     */
    @FromJson
    @Suppress("ComplexMethod")
    fun fromJson(chunk: ContentChunk): ArticleChunk? = try {
        // The when is an expression over an enum, so every ApiType needs a branch, and a new
        // ApiType value must be added here before this compiles.
        when (chunk.type) {
            null -> null
            ApiType.PARAGRAPH   -> Text(chunk.html!!)
            // The html field carries the saved time as a numeric string, so "1500" becomes 1500L,
            // and toJson writes it back with toString.
            ApiType.SAVED_NOTICE -> SavedNotice(chunk.html!!.toLong())
            ApiType.HEADLINE    -> Headline(HeadlineLevel.of(chunk.level!!), chunk.html!!)
            // Only medium may be missing; any other absent field throws and drops the whole image.
            ApiType.IMAGE       -> Image(chunk.description!!, chunk.big!!, chunk.medium, chunk.small!!, chunk.width!!, chunk.height!!)
            // Each child is parsed recursively and kept only if it yields an Image, so a child
            // that yields null or another model is dropped without failing the gallery.
            ApiType.IMAGES      -> chunk.data!!.mapNotNull { fromJson(it) as? Image }.let { Images(it) }
            ApiType.BLOCKQUOTE  -> Blockquote(chunk.html!!)
            ApiType.YOUTUBE     -> YouTube(chunk.link!!, chunk.image!!)
            // The id is optional and parsed with toInt, and the location is always LOCAL for
            // chunks read here.
            ApiType.APP         -> Store(StoreType.parse(chunk.store!!), chunk.price!!, chunk.name!!, chunk.author!!, chunk.link!!, chunk.thumbnail!!, chunk.id?.toInt(), Location.LOCAL)
            ApiType.SOURCE      -> Sources(Source(chunk.title!!, chunk.url!!))
            // A SOURCE child parses to Sources rather than a bare Source, which is why the filter
            // here keeps Sources.
            ApiType.SOURCES     -> chunk.data!!.mapNotNull { fromJson(it) as? Sources }.let { Sources(it) }
            ApiType.BULLET      -> Bullet(chunk.level!!, chunk.html!!)
            // Only Bullet children survive, so a nested LIST child, which parses to Bullets, is
            // dropped.
            ApiType.LIST        -> chunk.data!!.mapNotNull { fromJson(it) as? Bullet }.let { Bullets(it) }
            // Iframes and custom chunks are not supported and yield null.
            ApiType.IFRAME, ApiType.CUSTOM -> null
        }
    } catch (e: NullPointerException) {
        // log the malformed chunk and skip it
        log(e, "Looks like something from API is malformed")
        // Nested calls run inside their own try, so a malformed child returns null there and is
        // dropped by mapNotNull, while a container missing its own data list is dropped here.
        null
    }

    /**
     * Text fields are written with toString, and Image writes its preview into the small field;
     * any other model falls to else and yields null, which the container branches drop through
     * mapNotNull.
     */
    @ToJson
    fun toJson(model: ArticleChunk): ContentChunk? = when (model) {
        is Text         -> ContentChunk(
            type = ApiType.PARAGRAPH,
            html = model.text.toString()
        )
        is Image        -> ContentChunk(
            type = ApiType.IMAGE,
            description = model.description,
            big = model.big,
            small = model.preview,
            width = model.width,
            height = model.height
        )
        is Headline     -> ContentChunk(
            type = ApiType.HEADLINE,
            level = model.level.raw,
            html = model.text.toString()
        )
        is Store        -> ContentChunk(
            type = ApiType.APP,
            store = model.type.toString(),
            price = model.price,
            name = model.name.toString(),
            author = model.author.toString(),
            link = model.link,
            thumbnail = model.thumbnail,
            id = model.id?.toString()
        )
        is Images       -> ContentChunk(
            type = ApiType.IMAGES,
            data = model.mapNotNull { toJson(it) }
        )
        is Sources      -> ContentChunk(
            type = ApiType.SOURCES,
            data = model.map {
                // Each Source is written inline as a SOURCE chunk, matching the SOURCE branch of
                // fromJson, so a written list reads back as Sources.
                ContentChunk(
                    type = ApiType.SOURCE,
                    url = it.url,
                    title = it.title.toString()
                )
            }
        )
        is Blockquote   -> ContentChunk(
            type = ApiType.BLOCKQUOTE,
            html = model.text.toString()
        )
        is Bullets      -> ContentChunk(
            type = ApiType.LIST,
            data = model.mapNotNull { toJson(it) }
        )
        is Bullet       -> ContentChunk(
            type = ApiType.BULLET,
            level = model.level,
            html = model.html
        )
        is YouTube      -> ContentChunk(
            type = ApiType.YOUTUBE,
            link = model.link,
            image = model.image
        )
        is SavedNotice  -> ContentChunk(
            type = ApiType.SAVED_NOTICE,
            html = model.time.toString()
        )
        else            -> null
    }
}
