/*
 * Reacts to user account events by refreshing or clearing local data. After sign-in and after an
 * update, it refreshes status and lets the futures and Heureka repositories decide whether to
 * update. After sign-out, it deletes futures, Heureka data and saved articles, then refreshes
 * status.
 */
package cz.obvaren.user.uc

import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.articles.FutureRepository
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.status.StatusRepository
import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.model.Account

class OnUserChangedUC(
        val status: StatusRepository,
        val futures: FutureRepository,
        val savedArticles: StoredArticleRepository,
        val heureka: HeurekaRepositoryImpl
) : UserChangedCallback {

    /**
     * Nothing is done before sign-in.
     */
    override fun beforeUserSignedIn(account: Account.Legacy) {
    }

    override fun afterUserSignedIn(account: Account.Legacy) {
        status.updateStatus()
        futures.considerUpdate(false, 3, 0)
        heureka.considerUpdate(force = false)
    }

    override fun afterUserUpdated(account: Account.Legacy) {
        afterUserSignedIn(account)
    }

    override fun afterUserSignedOut() {
        futures.deleteAll()
        heureka.deleteAll()
        savedArticles.deleteAll()
        // The status refresh runs only after all local data has been deleted.
        status.updateStatus()
    }
}
