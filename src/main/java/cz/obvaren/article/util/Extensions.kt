package cz.obvaren.article.util

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import androidx.browser.customtabs.CustomTabsIntent
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import cz.obvaren.article.ModifiablePath
import cz.obvaren.article.R
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.adapter.chunk.ArticleChunk
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.util.savedArticlesFolder
import org.koin.core.context.GlobalContext
import java.io.File

/**
 * A title "Caption: Title" as the pair (Title, Caption); a title with no caption as (title, null).
 */
fun CharSequence.parseHeadline(): Pair<String?, String?> {
    val split = indexOf(": ")
    return if (split < 0) Pair(toString(), null) else Pair(substring(split + 2), substring(0, split))
}

fun shareIntent(url: String?, title: String?): Intent = Intent.createChooser(
    Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
        title?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
    },
    null
)

fun ArticleId.share(context: Context) {
    context.startActivity(
        shareIntent(uri, title).putExtra(Intent.EXTRA_TITLE, context.getString(R.string.activity_share_title))
    )
}

/**
 * Opens the link in a custom tab where they are allowed, else in the app that takes it.
 */
fun Uri.open(ctx: Context, allowCustomTabs: Boolean) {
    if (allowCustomTabs) {
        CustomTabsIntent.Builder().build().launchUrl(ctx, this)
    } else {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, this))
    }
}

/**
 * Each link of the text gets the colour and the app's font, and its clicks go to onClick.
 */
fun SpannableStringBuilder.applyStyleToLinks(context: Context, color: Int, onClick: (String) -> Unit) {
    getSpans(0, length, URLSpan::class.java).forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        removeSpan(span)
        setSpan(TextUrlSpan(span.url, color, context, onClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * A path of a saved article's file ("~/…") as a file path; any other path as it is.
 */
fun getFullPath(context: Context, path: String): String =
    if (path.startsWith("~")) File(context.savedArticlesFolder(), path.substring(1)).path else path

/**
 * Loads the chunk's image (a store's thumbnail), from the saved article's folder where it was
 * saved.
 */
fun RequestManager.forChunk(chunk: ArticleChunk): RequestBuilder<Drawable> =
    load(if (chunk is Store) chunk.thumbnail else getFullPath(GlobalContext.get().koin.get(), (chunk as ModifiablePath).modifiablePath))
