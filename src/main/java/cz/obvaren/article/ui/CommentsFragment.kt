/*
 * Shows the comment list for one article. The article id and an optional colour palette travel in
 * the fragment arguments built by get. onCreate starts the load through the view model and creates
 * the adapter, handing it this fragment as the action delegate. onViewCreated wires the list,
 * pull-to-refresh, the add button and ad visibility to the view model's live data. Loading
 * progress, deletion progress and the arrival of a comment list all drive the same refresh
 * spinner.
 */
package cz.obvaren.article.ui

import cz.obvaren.article.util.open
import cz.obvaren.util.colorStateList
import cz.obvaren.util.getForegroundColor
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.article.R
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.article.ui.adapter.CommentsAdapter
import cz.obvaren.base.BaseFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.FabScrollController
import cz.obvaren.ui.HeaderElevationController
import cz.obvaren.user.Preferences
import cz.obvaren.user.UserManager
import kotlinx.android.synthetic.main.fragment_comments.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentsFragment : BaseFragment(), CommentsActionDelegate {

    override fun getContentView() = R.layout.fragment_comments

    val vm: CommentsVM by viewModel()
    private val userManager: UserManager by inject()

    private val preferences: Preferences by inject()

    override fun getNavigationBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.navigation_bar)
    override fun getNavigationBarDividerColor(): Int = ContextCompat.getColor(requireContext(), R.color.navigation_bar_divider)
    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.status_bar_solid)

    lateinit var adapter: CommentsAdapter

    /**
     * Passes on the view model's answer unchanged; inside this class a false result is read as "no
     * reload started right away".
     */
    fun forceCommentsReload(): Boolean {
        return vm.forceReloadComments()
    }

    /**
     * Bundle.getInt returns 0 for an absent key, so -1 appears only when no arguments bundle is
     * set at all.
     */
    val articleId: Int
        get() = arguments?.getInt("article_id") ?: -1

    /**
     * This is null when get was called without a palette or when the stored value is not a
     * ColorPalette.
     */
    val palette: ColorPalette?
        get() = arguments?.getSerializable("palette") as? ColorPalette

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading starts here, before any view exists, so it runs once per fragment instance
        // rather than on every view recreation. The results reach the screen only through the
        // observers registered in onViewCreated.
        vm.reloadComments(articleId)

        // The adapter is built once per instance and reattached to each new recycler in
        // onViewCreated.
        adapter = CommentsAdapter(this, palette)
    }

    /**
     * Only the comment id is sent; the outcome arrives later through deleteProgress.
     */
    override fun onDelete(comment: Comment) {
        vm.deleteComment(comment.id)
    }

    override fun onEdit(comment: Comment) {
        // Edit, reply and new comment all open CommentNewFragment as a root fragment with the same
        // article id and palette; only the factory method differs.
        FragmentTransactions.addRootFragment(
            this, CommentNewFragment.getEdit(articleId, comment, palette)
        )
    }

    override fun onReply(comment: Comment) {
        FragmentTransactions.addRootFragment(
            this, CommentNewFragment.getReply(articleId, comment, palette)
        )
    }

    override fun onLinkClick(link: String) {
        // When the fragment is detached there is no context, so the link click is ignored.
        context?.let {
            Uri.parse(link).open(it, preferences.customTabsAllowed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fixAnimation(view)

        toolbar?.let {
            it.setNavigationIcon(R.drawable.comment_back)
            it.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        recycler?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)

            it.addOnScrollListener(FabScrollController(add))
            it.addOnScrollListener(HeaderElevationController(
                it.resources.getDimensionPixelSize(R.dimen.toolbar_elevation)
            ) { floatValue ->
                toolbar?.elevation = floatValue
            })
        }

        refresh?.setOnRefreshListener {
            // When the view model does not reload immediately, nothing else would clear the
            // spinner, so it is stopped here. Otherwise the observers below turn it off.
            val immediate = vm.forceReloadComments()
            if (!immediate) {
                refresh.isRefreshing = false
            }
        }

        // load comments
        vm.comments.observe(viewLifecycleOwner, Observer {
            // An empty list shows the noComments view and hides the recycler; any other size does
            // the reverse.
            adapter.update(it)

            refresh.isRefreshing = false
            noComments.isVisible = it.isEmpty()
            recycler.isVisible = it.isNotEmpty()
        })

        // Each progress state maps onto the spinner. An error also shows an indefinite snackbar
        // whose retry action forces another reload.
        vm.progress.observe(viewLifecycleOwner, Observer { event ->
            event.consume {
                when (it) {
                    is IoProgress.Done -> {
                        refresh.isRefreshing = false
                    }
                    is IoProgress.Loading -> {
                        refresh.isRefreshing = true
                    }
                    is IoProgress.Error -> {
                        Snackbar.make(coordinator, it.getErrorMessage(requireContext()), Snackbar.LENGTH_INDEFINITE).apply {
                            setAction(R.string.retry) {
                                vm.forceReloadComments()
                            }
                        }.show()
                        refresh.isRefreshing = false
                    }
                }
            }
        })

        // Deletion shares the same spinner. Its errors show a short snackbar with no retry action.
        vm.deleteProgress.observe(viewLifecycleOwner, Observer { event ->
            event.consume {
                when (it) {
                    is IoProgress.Done -> {
                        refresh.isRefreshing = false
                    }
                    is IoProgress.Loading -> {
                        refresh.isRefreshing = true
                    }
                    is IoProgress.Error -> {
                        Snackbar.make(
                                coordinator, it.getErrorMessage(requireContext()), Snackbar.LENGTH_SHORT
                        ).show()
                        refresh.isRefreshing = false
                    }
                }
            }
        })

        // add new comment
        palette?.let { palette ->
            val mainColor = palette.getColor(requireContext())

            // The palette colour tints the button background and sets the spinner colours. The
            // icon and text use the foreground colour derived from it, so they stay readable.
            add.backgroundTintList = mainColor.colorStateList()

            val foreground = mainColor.getForegroundColor(requireContext())
            add.iconTint = foreground.colorStateList()
            add.setTextColor(foreground)

            refresh.setColorSchemeColors(mainColor)
        }
        // Without a palette the button keeps its layout colours and still opens the new comment.
        add.setOnClickListener {
            FragmentTransactions.addRootFragment(
                    this, CommentNewFragment.getNew(articleId, this.palette)
            )
        }

        // A value of null or false counts as no subscription. In that case the ad is shown and a
        // new ad request is made every time the value is emitted.
        userManager.hasSubscription.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                adView?.isVisible = false
            } else {
                adView?.isVisible = true
                adView?.loadAd(AdRequest.Builder().build())
            }
        })
    }

    companion object {
        /**
         * Builds the fragment with the two arguments that articleId and palette read back. The
         * palette may be null.
         */
        fun get(
            articleId: Int,
            palette: ColorPalette?
        ): CommentsFragment {
            return CommentsFragment().apply {
                arguments = Bundle().apply {
                    putInt("article_id", articleId)
                    putSerializable("palette", palette)
                }
            }
        }
    }
}
