package cz.obvaren.base

import android.content.Intent
import cz.obvaren.article.model.Article
import cz.obvaren.ui.base.ArticleVmProvider

/**
 * A screen whose articles can be saved, shared and opened. A save asked for before sign-in or a
 * subscription is kept in article and replayed when the flow it started ends.
 */
abstract class BaseArticleOpFragment : BaseFragment(), ArticleVmProvider {

    var article: Article? = null

    val userLoginFlowStarted = FlowFlag()

    val userSubscriptionFlowStarted = FlowFlag()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN && data != null) {
            userLoginFlowStarted.reset(true)
            userManager.handleSignInResult(data)
        }
    }

    /**
     * Whether a flow was started; consume hands the flag over once and clears it.
     */
    class FlowFlag {
        private var started = false

        fun reset(value: Boolean) {
            started = value
        }

        fun consume(block: (Boolean) -> Unit) {
            val value = started
            started = false
            block(value)
        }
    }

    companion object {
        const val RC_SIGN_IN = 3
    }
}
