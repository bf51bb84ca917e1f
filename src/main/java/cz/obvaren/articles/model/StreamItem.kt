/*
 * Holds one category's optional name and article list, identified by its category id.
 */
package cz.obvaren.articles.model

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.Identifiable

data class StreamItem(val categoryId: Int,
                      var name: String? = null,
                      var articles: List<Article>? = null) : Identifiable {

        override val id: Int
                get() = categoryId

        /**
         * Copies each article through its own copy(); a null list stays null.
         */
        fun deepCopy() = StreamItem(categoryId, name, articles?.map { it.copy() })
}
