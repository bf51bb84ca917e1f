/*
 * Adds stored-article access to the shared article actions and reuses ArticleActionsImpl for every
 * callback.
 */
package cz.obvaren.ui.base

import androidx.lifecycle.LifecycleOwner

import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.user.UserManager

class StoredArticleActionsImpl(
    override val fragment: BaseArticleOpFragment,
    vmProvider: ArticleVmProvider,
    override val articlesStorage: StoredArticleRepository,
    userManager: UserManager
) : ArticleActionsImpl(fragment, vmProvider, userManager), StoredArticleActions
{
    // Returns null rather than throwing when the fragment has no view, because viewLifecycleOwner
    // throws IllegalStateException before the view is created or after it is destroyed.
    override val lifecycleOwner: LifecycleOwner?
        get() = try {
            fragment.viewLifecycleOwner
        } catch (e: IllegalStateException) {
            null
        }
}
