/*
 * ViewModel for an article screen: setId or reload starts GetArticleUC, which writes into the
 * content LiveData while its progress feeds loading. Status bar colour, playing state and stored
 * metadata are all derived from content or from values set by the view, and recompute whenever an
 * input changes. The actions for toggling a Heureka store, saving or deleting, marking read and
 * speech all act on the article currently in content, and do nothing while content is empty.
 */
package cz.obvaren.article.ui

import cz.obvaren.util.alpha
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cz.obvaren.arch.SwapLiveData
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.Location
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Images
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.speech.SpeechEngine
import cz.obvaren.article.speech.SpeechRequest
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.GetArticleToSpeechUC
import cz.obvaren.article.uc.GetArticleUC
import cz.obvaren.article.uc.MarkAsReadUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.article.uc.SlowInternetUC
import cz.obvaren.heureka.uc.CreateHeurekaUC
import cz.obvaren.heureka.uc.DeleteHeurekaUC
import cz.obvaren.io.IoProgress

class ArticleVM(
    private val uc: GetArticleUC,
    private val toSpeechUC: GetArticleToSpeechUC,
    private val speechEngine: SpeechEngine,
    private val articleStorage: StoredArticleRepository,
    private val markAsRead: MarkAsReadUC,
    private val saveArticle: SaveArticleUC,
    private val deleteArticle: DeleteArticleUC,
    private val deleteHeurekaUC: DeleteHeurekaUC,
    private val createHeurekaUC: CreateHeurekaUC,
    slowInternetUC: SlowInternetUC
) : ViewModel() {

    /**
     * Id last passed to setId; it suppresses repeated loads of the same id and is reused by
     * reload.
     */
    private var lastArticle: ArticleId? = null

    val slowInternet = slowInternetUC.slowInternet

    private val _content = MutableLiveData<ContentUi>()
    private val _loading = SwapLiveData<IoProgress>()

    private val color = MutableLiveData<Int>()
    /**
     * Starts at 1.0, so a colour can be computed as soon as setColor is called.
     */
    private val statusBarAlpha = MutableLiveData<Double>().apply {
        value = 1.0
    }
    /**
     * Emits null until both a colour and an alpha have been set.
     */
    private val _statusBarColor = MediatorLiveData<Int>().apply {
        addSource(statusBarAlpha) {
            value = calculateStatusBarColor(it, color.value)
        }
        addSource(color) {
            value = calculateStatusBarColor(statusBarAlpha.value, it)
        }
    }

    val content: LiveData<ContentUi> = _content
    val loading: LiveData<IoProgress> = _loading
    val statusBarColor: LiveData<Int> = _statusBarColor

    /**
     * Recomputed when either the speech request or the content changes, so switching articles
     * updates it too.
     */
    val isPlaying: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(speechEngine.current) {
            value = checkIfPlaying(it, content.value)
        }
        addSource(content) {
            value = checkIfPlaying(speechEngine.current.value, it)
        }
    }

    /**
     * For content with a stored id, each new content swaps to that id's metadata from storage;
     * content without an id clears it to null.
     */
    val metadata: LiveData<ArticleMetadata?> = SwapLiveData<ArticleMetadata?>().apply {
        addSource(content) {
            it.articleId.id?.let {
                swapObserver(articleStorage.getMetadata(it)) { m ->
                    value = m
                }
            } ?: kotlin.run {
                value = null
            }
        }
    }

    /**
     * The alpha passed on is scaled by 0.15, so alpha 1.0 gives 0.15 and alpha 0.5 gives 0.075.
     */
    fun calculateStatusBarColor(alpha: Double?, color: Int?) = if (alpha == null || color == null) null else color.alpha(alpha * 0.15)

    /**
     * The store's location decides the request: LOCAL creates, REMOTE deletes, and a store already
     * SENDING starts nothing.
     */
    fun changeHeureka(store: Store) {
        val beforeSend = store.location
        val afterSend = when (beforeSend) {
            Location.LOCAL -> Location.REMOTE
            Location.REMOTE -> Location.LOCAL
            Location.SENDING -> Location.SENDING
        }

        val data = when (store.location) {
            Location.LOCAL -> createHeurekaUC.execute(store)
            Location.REMOTE -> deleteHeurekaUC.execute(store)
            else -> null
        }
        // Each progress event rewrites the matching store in a fresh content list.
        data?.observeForever { d ->
            d.consume {
                // Requires content to be loaded, because the non-null assertion throws otherwise.
                val oldContent = content.value!!

                // Stores without an id never match.
                val index = oldContent.indexOfFirst { it is Store && it.id != null && it.id == store.id }
                // A store that the shown content no longer holds is left as it is.
                if (index == -1) return@consume

                oldContent.copy().let { newContent ->
                    newContent.addAll(oldContent)

                    // For a LOCAL store: Loading gives SENDING, Done gives REMOTE, and Error
                    // restores LOCAL.
                    val location = when (it) {
                        IoProgress.Loading -> Location.SENDING
                        IoProgress.Done -> afterSend
                        is IoProgress.Error -> beforeSend
                    }

                    val newStore = store.copy(location = location)

                    // Assigning the new list, not mutating the old one, is what notifies content
                    // observers.
                    newContent[index] = newStore
                    _content.value = newContent
                }
            }
        }
    }

    /**
     * Saves when the metadata has no download and deletes otherwise. It returns the download read
     * right after the call, or null when there is no stored article id.
     */
    fun changeSaveState(): Download? {
        content.value?.articleId?.id?.let { articleId ->
            if (metadata.value?.download == null) {
                saveArticle.execute(articleId)
            } else {
                deleteArticle.execute(articleId)
            }

            return metadata.value?.download
        }

        return null
    }

    /**
     * False whenever nothing is being spoken.
     */
    fun checkIfPlaying(current: SpeechRequest?, article: ContentUi?) = current != null && current.id == article?.articleId

    /**
     * Returns the list position of the Image, or of the Images group holding that id. For a group,
     * lastPage is also set to the image's page. Returns 0 when the id is absent and null with no
     * content.
     */
    fun findImagePositionById(imageId: Int): Int? {
        content.value?.let {
            it.forEachIndexed { index, base ->
                if (base is Image && base.id == imageId) {
                    return Math.max(0, index)
                } else if (base is Images) {
                    val pos = base.indexOfFirst { it.id == imageId }

                    if (pos != -1) {
                        base.lastPage = pos
                        return Math.max(0, index)
                    }
                }
            }

            return 0
        }

        return null
    }

    /**
     * Without content the callback is never called.
     */
    fun getArticleToSpeech(callback: (speechRequest: SpeechRequest) -> Unit) {
        content.value?.let {
            toSpeechUC.execute(it, callback)
        }
    }

    fun markAsRead() {
        content.value?.articleId?.id?.let {
            markAsRead.execute(it)
        }
    }

    override fun onCleared() {
        toSpeechUC.destroy()
    }

    /**
     * Reloads the last article with allowSaved false; does nothing before the first setId.
     */
    fun reload() {
        lastArticle?.let { articleId ->
            _loading.swapObserver(uc.execute(articleId, false, _content).progress) {
                _loading.value = it
            }
        }
    }

    fun setColor(c: Int) {
        color.value = c
    }

    /**
     * Passing the same id again starts no new load; reload is the way to refresh it.
     */
    fun setId(id: ArticleId, allowSaved: Boolean = true) {
        if (lastArticle != id) {
            lastArticle = id
            _loading.swapObserver(uc.execute(id, allowSaved, _content).progress) {
                _loading.value = it
            }
        }
    }

    fun setStatusBarAlpha(alpha: Double) {
        statusBarAlpha.value = alpha
    }

    companion object
}
