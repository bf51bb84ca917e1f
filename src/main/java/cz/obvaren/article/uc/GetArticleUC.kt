/*
 * Loads an article from the local store or from the remote repository and turns it into display
 * chunks. Those chunks are a header, the article body, a footer, Heureka locations, a table of
 * contents, images and ads. The result is posted to target, and the returned IoJob carries
 * progress.
 */
package cz.obvaren.article.uc

import cz.obvaren.article.util.parseHeadline
import androidx.lifecycle.MutableLiveData
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.ArticleRepository
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Ad
import cz.obvaren.article.model.adapter.chunk.Footer
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.model.api.Content
import cz.obvaren.io.IoProgress
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetArticleUC(
    private val repo: ArticleRepository,
    private val localRepo: StoredArticleRepository,
    private val contentsUC: GetContentsUC,
    private val fillHeurekaUC: FillHeurekaUC,
    private val getImagesUC: GetImagesUC,
) {

    fun execute(
        articleId: ArticleId,
        savedEnabled: Boolean,
        target: MutableLiveData<ContentUi>,
    ): IoJob {
        // The local copy is used only when saving is enabled and the store already holds this id;
        // otherwise the remote repository fetches it.
        if (savedEnabled && articleId.id != null && localRepo.hasArticle(articleId.id!!)) {
            val liveData = MutableLiveData<IoProgress>()
            // Loading is set directly, which LiveData allows only on the main thread, while Done
            // is posted from the IO coroutine.
            liveData.value = IoProgress.Loading
            val job = CoroutineScope(Dispatchers.IO).launch {
                // If the stored article comes back null, target is never updated but progress
                // still reaches Done.
                localRepo.getArticle(articleId.id!!)?.let {
                    toContentUi(it, target)
                }
                liveData.postValue(IoProgress.Done)
            }
            return IoJob(job, liveData)
        }
        return repo.getArticle(articleId) {
            toContentUi(this, target)
        }
    }

    private fun toContentUi(content: Content, target: MutableLiveData<ContentUi>) {
        val contentUi = ContentUi(
            content.toArticleId(),
            hasComments = content.commentCount > 0
        )
        val headline = content.title.parseHeadline()
        contentUi.add(
            Header(
                headline.first,
                headline.second,
                content.image
            )
        )
        contentUi.addAll(content.content.filterNotNull())
        contentUi.add(
            Footer(
                content.author,
                content.next,
                content.commentCount
            )
        )
        // These steps run before ads are inserted, so the table of contents and image list never
        // see Ad chunks.
        fillHeurekaUC.execute(contentUi)
        contentUi.tableOfContents = contentsUC.execute(contentUi)
        contentUi.images = getImagesUC.execute(contentUi)
        // One ad per ten chunks, spread evenly with a small random shift
        val adsCount = max(1, contentUi.size / 10)
        // With 25 chunks, adsCount is 2 and part is 12, so the default positions are 6 and
        // 6+13=19. The +index term counts the ad already inserted. Each position then shifts by
        // -1, 0 or 1.
        val part = (contentUi.size - 1) / adsCount
        (0 until adsCount).forEach { index ->
            val defaultPosition = part / 2 + (index * part + index)
            val position = (defaultPosition + (-1..1).random()).coerceAtLeast(0)
            contentUi.add(position, Ad)
        }
        target.postValue(contentUi)
    }

}
