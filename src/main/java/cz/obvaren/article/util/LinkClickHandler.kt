/*
 * A function object that passes each clicked link's URL on to the onClick callback it was given.
 */
package cz.obvaren.article.util

import android.content.Context
import android.text.SpannableStringBuilder

class LinkClickHandler(
    builder: SpannableStringBuilder,
    value: Int,
    context: Context,
    private val onClick: (String) -> Unit
): (String) -> Unit {

    override fun invoke(url: String) {
        onClick.invoke(url)
    }
}
