/*
 * Extends the article actions with a stored-article repository and an optional lifecycle owner for
 * observing data.
 */
package cz.obvaren.ui.base

import androidx.lifecycle.LifecycleOwner

import cz.obvaren.article.StoredArticleRepository

interface StoredArticleActions : ArticleActions
{
    val lifecycleOwner: LifecycleOwner?

    val articlesStorage: StoredArticleRepository
}
