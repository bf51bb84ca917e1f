/*
 * Receives the headline picked in the contents dialog; implemented by the dialog and by its host.
 */
package cz.obvaren.article.ui.dialog

import cz.obvaren.article.model.adapter.chunk.Headline

interface ContentsListener {
  fun onHeadlineSelected(headline: Headline)
}
