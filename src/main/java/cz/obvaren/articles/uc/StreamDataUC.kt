/*
 * Merges three article feeds and a category list into one observable Stream. Each feed's non-null
 * emission is cached in its own field. Every update edits a deepCopy of the current value and then
 * assigns it back.
 */
package cz.obvaren.articles.uc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import cz.obvaren.article.model.Article
import cz.obvaren.articles.ArticlesDao
import cz.obvaren.articles.FutureRepository
import cz.obvaren.articles.NewestRepository
import cz.obvaren.articles.ReviewsRepository
import cz.obvaren.articles.model.Stream

class StreamDataUC(
    newest: NewestRepository,
    reviews: ReviewsRepository,
    future: FutureRepository,
    dao: ArticlesDao
) {

    /**
     * Each stays null until its feed first emits, and onArticlesChanged then writes that null into
     * its section.
     */
    private var cachedNewest: List<Article>? = null
    private var cachedReviews: List<Article>? = null
    private var cachedFuture: List<Article>? = null

    private val stream = MediatorLiveData<Stream>()

    init {
        // Seeded with a default Stream so the value?.let guards below run from the first emission.
        stream.value = Stream()
        stream.addSource(newest.articles) {
            it?.let {
                cachedNewest = it
                onArticlesChanged()
            }
        }
        stream.addSource(future.articles) {
            it?.let {
                cachedFuture = it
                onArticlesChanged()
            }
        }
        stream.addSource(reviews.articles) {
            it?.let {
                cachedReviews = it
                onArticlesChanged()
            }
        }
        // Category ids -1, 10 and -2 name the newest, reviews and future sections; an id missing
        // from the list leaves that name unchanged.
        stream.addSource(dao.getCategories()) {
            stream.value?.let { currentVal ->
                val copyVal = currentVal.deepCopy()
                it.firstOrNull { it.id == -1 }?.let {
                    copyVal.newest.name = it.name
                }
                it.firstOrNull { it.id == 10 }?.let {
                    copyVal.reviews.name = it.name
                }
                it.firstOrNull { it.id == -2 }?.let {
                    copyVal.future.name = it.name
                }
                stream.value = copyVal
            }
        }
    }

    fun getStream(): LiveData<Stream> = stream

    // publishes a copy of the current stream filled with the cached article lists
    private fun onArticlesChanged() {
        // All three sections are written each time, so an emission from one feed republishes the
        // other two cached lists as well.
        stream.value?.let { currentVal ->
            val copyVal = currentVal.deepCopy()
            copyVal.newest.articles = cachedNewest
            copyVal.reviews.articles = cachedReviews
            copyVal.future.articles = cachedFuture
            stream.value = copyVal
        }
    }
}
