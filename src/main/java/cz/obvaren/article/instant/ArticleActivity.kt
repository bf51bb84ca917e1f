/*
 * Shows an article from a deep link. onCreate and onNewIntent both pass their intent to
 * handleDeepLink, which parses the link into an ArticleId and, if valid, puts an ArticleFragment
 * in the container without adding it to the back stack.
 */
package cz.obvaren.article.instant

import android.content.Intent
import android.os.Bundle
import cz.obvaren.article.R
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.ui.ArticleFragment
import cz.obvaren.base.BaseActivity
import cz.obvaren.base.FragmentTransactions

class ArticleActivity : BaseActivity() {

    fun handleDeepLink(intent: Intent?) {
        intent?.data?.let {
            val id = ArticleId.parse(it.toString())

            if (id.isValid) {
                FragmentTransactions.replaceFragment(this, ArticleFragment.get(id), addToBackStack = false, containerId = R.id.fragmentContainer)
            }

            // The data is cleared whether or not the id was valid, so the intent no longer carries
            // the link.
            intent.data = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touching the lazy property loads the instant module's Koin modules once
        instantApp
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)

        handleDeepLink(intent)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleDeepLink(intent)
    }
}
