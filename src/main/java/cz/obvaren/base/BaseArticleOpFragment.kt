package cz.obvaren.base

import android.content.Intent
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import cz.obvaren.article.model.Article
import cz.obvaren.user.UserManager
import org.koin.android.ext.android.inject

/**
 * A screen whose articles can be saved, shared and opened. A save asked for before sign-in or a
 * subscription is kept in article and replayed when the flow it started ends.
 */
abstract class BaseArticleOpFragment : BaseFragment() {

    val userManager: UserManager by inject()

    var article: Article? = null

    val userLoginFlowStarted = FlowFlag()

    val userSubscriptionFlowStarted = FlowFlag()

    /**
     * Subscribers see no ads; the others get the ad loaded into the view.
     */
    fun installAds(adView: AdView?) {
        adView ?: return
        userManager.hasSubscription.observe(viewLifecycleOwner, Observer { subscribed ->
            adView.isGone = subscribed == true
            if (subscribed != true) adView.loadAd(AdRequest.Builder().build())
        })
    }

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
