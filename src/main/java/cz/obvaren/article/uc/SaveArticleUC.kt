package cz.obvaren.article.uc

import cz.obvaren.debug
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.ArticleRepository
import cz.obvaren.article.ModifiablePath
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.adapter.SavedNotice
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Images
import cz.obvaren.article.model.adapter.chunk.YouTube
import cz.obvaren.io.IoProgress

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren

class SaveArticleUC(
	private val repo: ArticleRepository,
	private val savedRepo: StoredArticleRepository,
) {

	/**
	 * One Job is shared by every execute call, so cancelling its children stops downloads for all
	 * articles, not just this one; later calls still run.
	 */
	private val parent = Job()
	private val scope = CoroutineScope(Dispatchers.IO + parent)

	fun execute(id: Int): IoJob {
		return repo.getArticle(ArticleId(id, null)) {
			val content = this
			val stored = savedRepo.toArticle(content)

			try {
				content.debug("$id - starting download")
				savedRepo.setDownloaded(stored, Download.IN_PROGRESS)
				savedRepo.reserveStorage(id)

				scope.async {
					val jobs = mutableListOf<Deferred<Unit>>()

					fun startDownload(image: ModifiablePath) {
						jobs.add(
							async {
								// The stored path replaces the remote one; a null result aborts
								// this article.
								image.modifiablePath = savedRepo.saveImage(
									id = id,
									path = image.modifiablePath
								) ?: throw FileNotSavedException()
							}
						)
					}

					startDownload(content)
					content.content.forEach {
						when (it) {
							is Image -> startDownload(it)
							is Images -> it.forEach { image -> startDownload(image) }
							is YouTube -> startDownload(it)
							is Header -> startDownload(it)
						}
					}

					// wait until all images are done
					jobs.forEach {
						it.await()
					}

				}.await()

				// Added only after every download was awaited, and before saveContents, so the
				// stored contents start with the save time.
				content.content.add(0, SavedNotice(System.currentTimeMillis()))
				savedRepo.saveContents(content)
				savedRepo.setDownloaded(stored, Download.DONE)
				content.debug("$id - downloaded successfully")

				IoProgress.Done
			} catch (e: FileNotSavedException) {
				// Null clears the in-progress mark.
				savedRepo.setDownloaded(stored, null)
				parent.cancelChildren(e)
				IoProgress.Error()
			}
		}
	}

	/**
	 * Extending CancellationException makes a failed save end its coroutine as cancelled rather
	 * than failed, so it does not cancel the parent Job or reach an exception handler; awaiting
	 * the download rethrows it.
	 */
	class FileNotSavedException : CancellationException()
}
