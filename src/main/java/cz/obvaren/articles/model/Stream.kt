/*
 * Maps adapter positions onto three article streams. Position 0 is the first article of the newest
 * stream. Later positions index sources, where the future stream sits between newest and reviews
 * only while it holds articles.
 */
package cz.obvaren.articles.model

import cz.obvaren.article.model.Identifiable

data class Stream(var newest: StreamItem,
                  var reviews: StreamItem,
                  var future: StreamItem) {
        /**
         * Each item starts with a category id and no name or articles.
         */
        constructor() : this(StreamItem(-1), StreamItem(10), StreamItem(-2))

        val highlightedArticle
                get() = newest.articles?.firstOrNull()

        /**
         * Example: when future is empty, position 0 gives the highlighted article, which may be
         * null, 1 gives newest and 2 gives reviews.
         */
        fun getItem(adapterPosition: Int): Identifiable? {
                return if (adapterPosition == 0) highlightedArticle
                else getStreamItem(adapterPosition - 1)
        }

        fun getStreamItem(position: Int): StreamItem {
                return sources[position]
        }

        // The future stream is only shown when it has any articles
        val sources: Array<StreamItem>
                get() {
                        val items = arrayOf(newest, reviews)
                        val articles = future.articles

                        return if( articles == null || articles.isEmpty() ) {
                                items
                        } else {
                                arrayOf(newest, future, reviews)
                        }
                }

        /**
         * The highlighted slot is counted even when it is null, so this is 3 or 4.
         */
        fun size() = sources.size + 1

        fun deepCopy() = Stream(newest.deepCopy(), reviews.deepCopy(), future.deepCopy())
}
