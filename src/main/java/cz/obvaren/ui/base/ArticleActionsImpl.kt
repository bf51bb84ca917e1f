/*
 * Implements the article callbacks for a BaseArticleOpFragment. Each callback logs analytics,
 * navigates with FragmentTransactions, or hands save and color work to the view models from
 * ArticleVmProvider. Saving requires a subscription. Without one, the article is kept on the
 * fragment and a promo or sign-in flow starts instead. onViewCreated must be called once the
 * fragment's view exists. Its observers repeat the pending save when the account turns Legacy
 * after login or a subscription appears.
 */
package cz.obvaren.ui.base

import cz.obvaren.article.util.share
import androidx.lifecycle.Observer

import cz.obvaren.article.model.Article
import cz.obvaren.article.ui.ArticleFragment
import cz.obvaren.article.ui.CommentsFragment
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.color.model.Colors
import cz.obvaren.ui.article.ArticlesFragment
import cz.obvaren.ui.user.PromoFragment
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account

open class ArticleActionsImpl(
    open val fragment: BaseArticleOpFragment,
    val articleVmProvider: ArticleVmProvider,
    val userManager: UserManager
) : ArticleActions
{
    override fun onArticleClicked(article: Article)
    {
        FragmentTransactions.addRootFragment(
            fragment,
            ArticleFragment.get(
                article.toArticleId(),
                article.colors?.toPalette()
            )
        )
    }

    override fun onArticleCommentsClicked(article: Article)
    {
        fragment.analytics.onCommentsClicked(fragment.screenName)

        // The palette is computed once and passed to both fragments, so the article and its
        // comments open with the same colors.
        val palette = article.colors?.toPalette()

        // add an article fragment as the new root
        FragmentTransactions.addRootFragment(
            fragment,
            ArticleFragment.get(article.toArticleId(), palette)
        )

        // add comments fragment on top
        FragmentTransactions.addRootFragment(
            fragment,
            CommentsFragment.get(article.toArticleId().id!!, palette)
        )
    }

    override fun onArticleSaveClicked(article: Article)
    {
        // Kept on the fragment so the observers in onViewCreated can repeat this save after a
        // login or subscription flow finishes.
        fragment.article = article

        val user = userManager.getUser()
        if (user.isSubscribed) {
            // already subscribed - proceed with saving action
            articleVmProvider.storageVm.changeSaveState(article)?.let {
                fragment.analytics.onDeleteClicked(fragment.screenName)
            } ?: fragment.analytics.onSaveClicked(fragment.screenName)
        } else when (user) {
            is Account.Legacy -> {
                PromoFragment().show(fragment.childFragmentManager)

                // start user flow - subscribe
                fragment.userSubscriptionFlowStarted.reset(true)
            }
            else -> {
                // start user flow - log in
                fragment.startActivityForResult(
                    userManager.getSignInIntent(),
                    BaseArticleOpFragment.RC_SIGN_IN
                )
            }
        }
    }

    override fun onArticleShareClicked(article: Article)
    {
        fragment.analytics.onShareClicked(fragment.screenName)

        // When the fragment has no context, sharing is skipped, but the share click has already
        // been logged.
        fragment.context?.let {
            article.toArticleId().share(it)
        }
    }

    override fun onCategoryClicked(id: Int, name: String)
    {
        fragment.analytics.onCategoryDetailClicked(name, fragment.screenName)

        // A category replaces the root fragment, while opening an article adds a new root.
        FragmentTransactions.replaceRootFragment(
            fragment,
            ArticlesFragment.get(id, name, null)
        )
    }

    override fun onColorsExtracted(article: Article, result: ColorPalette)
    {
        // Setting colors on the in-memory article lets later opens pass them as the palette
        // through article.colors?.toPalette().
        article.colors = Colors(result.dark, result.normal, result.light)

        // persist extracted color(s)
        if (fragment.activity != null) {
            articleVmProvider.colorVm.saveColors(article, result)
        }
    }

    fun onViewCreated()
    {
        // user flow - log in - resumed once the current user is a Legacy account
        userManager.getCurrentUser().observe(fragment.viewLifecycleOwner, Observer { account ->
            if (account is Account.Legacy) {
                // The pending save is repeated only when the login flag yields true and an article
                // is stored.
                fragment.userLoginFlowStarted.consume { flow ->
                    if (flow) {
                        // trigger action requested by user before login flow
                        fragment.article?.let {
                            onArticleSaveClicked(it)
                            // onArticleSaveClicked stores the article on the fragment again, so
                            // clearing it must come after that call, or a later emission would
                            // save it a second time.
                            fragment.article = null
                        }
                    }
                }
            }
        })

        // user flow - buy sub - completed
        userManager.hasSubscription.observe(fragment.viewLifecycleOwner, Observer { sub ->
            if (sub == true) {
                // Comparing with true also handles a null subscription value, which skips the
                // replay.
                fragment.userSubscriptionFlowStarted.consume { flow ->
                    if (flow) {
                        // trigger action requested by user before subscription flow
                        fragment.article?.let {
                            onArticleSaveClicked(it)
                            fragment.article = null
                        }
                    }
                }
            }
        })
    }
}
