/*
 * Shows one article as a RecyclerView of content chunks, driven by an ArticleVM keyed by the
 * ArticleId in the fragment arguments. onCreate hands the id to the view model and builds the
 * drag-dismiss callback. onViewCreated first shows a Loading placeholder built from the headline.
 * It then adds scroll listeners that fade the status bar, mark the article read and hide the
 * bottom app bar. Finally it observes view-model, speech and user LiveData to refresh the adapter
 * and the bar's menu. Menu, overscroll and adapter callbacks route to share, save, play, comments,
 * the table of contents and opening further ArticleFragments.
 */
package cz.obvaren.article.ui

import cz.obvaren.article.util.open
import cz.obvaren.article.util.parseHeadline
import cz.obvaren.article.util.share
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.gms.instantapps.InstantApps
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.elevation.ElevationOverlayProvider
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.snackbar.Snackbar

import cz.obvaren.article.ArticleActionDelegate
import cz.obvaren.article.R
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Footer
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Loading
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.api.ArticleTitleHint
import cz.obvaren.article.speech.SpeechEngine
import cz.obvaren.article.speech.SpeechService
import cz.obvaren.article.ui.adapter.ArticleAdapter
import cz.obvaren.article.ui.dialog.ContentsFragment
import cz.obvaren.article.ui.dialog.ContentsListener
import cz.obvaren.article.ui.recycler.NavigationBarColorListener
import cz.obvaren.article.ui.recycler.ReadArticleListener
import cz.obvaren.article.ui.recycler.StatusBarColorListener
import cz.obvaren.article.ui.recycler.TopScrollLinearLayoutManager
import cz.obvaren.article.view.ElasticDragDismissFrameLayout
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.user.PromoFragment
import cz.obvaren.user.Preferences
import cz.obvaren.user.model.Account

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticleFragment : BaseArticleOpFragment(), ArticleActionDelegate, ContentsListener {

    /**
     * Holds the SpeechEngine object. Its speechPossible value controls whether play is shown, and
     * its current value decides whether a play click stops or starts reading.
     */
    val speechEngine = SpeechEngine

    val vm: ArticleVM by viewModel()
    val preferences: Preferences by inject()
    /**
     * True while the bottom app bar is slid down by scrolling. It selects the navigation bar
     * colour and is written in onSaveInstanceState under "bottom_bar_hidden", so a recreated view
     * restores the hidden bar.
     */
    var bottomBarHidden: Boolean = false

    var isInstant: Boolean = false
    /**
     * Adapter position requested by scrollToImage while the fragment was not started. The pre-draw
     * listener added on each content update scrolls to it once and then clears it.
     */
    var scrollWhenReady: Int? = null

    /**
     * Assigned in onViewCreated. navBarColorUp reads it, so that getter must not run before the
     * view is created.
     */
    lateinit var elevationProvider: ElevationOverlayProvider
    private lateinit var articleAdapter: ArticleAdapter

    @ColorInt
    var statusBarSolidColor: Int = Color.WHITE
    /**
     * Added to the drag-dismiss layout in onResume and removed in onPause, so drags act only while
     * the fragment is resumed.
     */
    lateinit var fader: ElasticDragDismissFrameLayout.ElasticDragDismissCallback

    override val screenName: String? = null

    @ColorInt
    override fun getNavigationBarColor(): Int {
            return if (bottomBarHidden) {
                ContextCompat.getColor(requireContext(), R.color.inkLightest)
            } else {
                navBarColorUp
            }
        }

    @ColorInt
    override fun getNavigationBarDividerColor(): Int {
            // Blends the navigation bar colour 5% toward black. The scroll animator computes the
            // same blend for every animated frame.
            return ColorUtils.blendARGB(getNavigationBarColor(), Color.BLACK, 0.05f)
        }

    @get:ColorInt
    val navBarColorUp: Int get() {
        return elevationProvider.compositeOverlayIfNeeded(
            ContextCompat.getColor(requireContext(), R.color.inkLightest),
            requireView().findViewById<BottomAppBar>(R.id.appbar).background
                .let { if (it is MaterialShapeDrawable) it.z else 0F }
        )
    }

    val palette: ColorPalette?
        get() = arguments?.getSerializable(ARG_PALETTE) as? ColorPalette

    @ColorInt
    override fun getStatusBarColor(): Int? {
            // Returns null until the view model publishes a colour. Once it does, that colour is
            // composited over statusBarSolidColor, so a partly transparent value comes out opaque.
            return vm.statusBarColor.value?.let { ColorUtils.compositeColors(it, statusBarSolidColor) }
        }

    override fun getContentView(): Int = R.layout.fragment_article

    /**
     * Throws when the arguments or the id are missing, because both are force-unwrapped. Instances
     * built by get() always carry an id.
     */
    val articleId: ArticleId get() = arguments!!.getParcelable(ARG_ID)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The id is set here, before onViewCreated attaches any observer to the view model.
        vm.setId(articleId)
        statusBarSolidColor = ContextCompat.getColor(requireContext(), R.color.ink)
        fader = object : ElasticDragDismissFrameLayout.ElasticDragDismissCallback {
            override fun onDrag(
                elasticOffset: Float,
                elasticOffsetPixels: Float,
                rawOffset: Float,
                rawOffsetPixels: Float
            ) {
                // Only a positive elastic offset fades the status bar. For example, rawOffset 0.3
                // gives alpha 0.7.
                if (elasticOffsetPixels > 0) {
                    vm.setStatusBarAlpha(1.0 - rawOffset)
                }
            }

            // Top drags and bottom drags with no next article pop the back stack and return true.
            // Opening the next article, or dragging before content loads, returns false.
            override fun onDragDismissed(position: ElasticDragDismissFrameLayout.Position): Boolean {
                return when (position) {
                    // TOP: just handle as a back press
                    ElasticDragDismissFrameLayout.Position.TOP -> {
                        analytics.onArticleClosed("top_overscroll")
                        activity?.supportFragmentManager?.popBackStack()
                        return true
                    }

                    ElasticDragDismissFrameLayout.Position.BOTTOM -> {
                        // Before content has loaded, a bottom drag does nothing.
                        val content = vm.content.value ?: return false
                        // first() throws if the loaded content has no Footer chunk.
                        val footer = content.filterIsInstance(Footer::class.java).first()
                        if (footer.next != null) {
                            analytics.onArticleNext("bottom_overscroll")

                            // show next article
                            onArticleClicked(footer.next)
                            // The next article is pushed as a new fragment on top of this one,
                            // which is not popped.
                            return false
                        } else {
                            activity?.supportFragmentManager?.popBackStack()
                            return true
                        }
                    }
                }
            }
        }
        // The view does not exist yet here, so only the view model receives the colour. The
        // adapter gets the palette through ChunkHint in onViewCreated.
        considerColorChange(palette)
    }

    /**
     * Sends the palette's colour to the view model and, once the view exists, the palette to the
     * adapter. A null palette leaves the view model's colour unchanged but still passes null to
     * the adapter.
     */
    fun considerColorChange(palette: ColorPalette?) {
        context ?: return

        palette?.getColor(context!!)?.let { color ->
            vm.setColor(color)
        }
        // view does not exist yet when called from onCreate
        view?.findViewById<RecyclerView>(R.id.recycler)?.let { recycler ->
            if (recycler.isComputingLayout) {
                // RecyclerView rejects adapter changes made while it computes layout, so the
                // update is posted to run after the current pass.
                recycler.post {
                    articleAdapter.setPalette(palette)
                }
            } else {
                articleAdapter.setPalette(palette)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The instant-app result is passed to the chunks through ChunkHint and later hides save
        // and play in the menu.
        isInstant = InstantApps.getPackageManagerCompat(requireContext()).isInstantApp()
        // Restores the hidden state only from a saved bundle. A fresh view starts with the bar
        // shown.
        bottomBarHidden = savedInstanceState != null && savedInstanceState.getBoolean("bottom_bar_hidden", false)
        val hint = ChunkHint(this,
                             palette,
                             lifecycleOwner = viewLifecycleOwner,
                             slowInternet = vm.slowInternet,
                             isInstant = isInstant)

        // placeholder content showing the headline while the article loads
        val articleId = articleId
        // The headline parsed from the title hint fills the placeholder. When there is no title,
        // both parts are null.
        val (title, subtitle) = articleId.title?.parseHeadline() ?: Pair(null, null)
        // The adapter starts with a single Loading chunk, so the headline is visible before
        // vm.content delivers the real chunks.
        articleAdapter = ArticleAdapter(
            hint,
            ContentUi(articleId).apply {
                add(Loading(title, subtitle))
            }
        )
        elevationProvider = ElevationOverlayProvider(requireContext())

        fixAnimation(view)
        requireView().findViewById<RecyclerView?>(R.id.recycler)?.let { recycler ->
            recycler.layoutManager = TopScrollLinearLayoutManager(requireContext())
            recycler.adapter = articleAdapter
            (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recycler.addOnScrollListener(
                StatusBarColorListener {
                    vm.setStatusBarAlpha(it)
                }
            )
            recycler.addOnScrollListener(
                ReadArticleListener {
                    // The listener removes itself, so markAsRead runs at most once per view.
                    recycler.removeOnScrollListener(it)
                    vm.markAsRead()
                }
            )
            recycler.addOnScrollListener(
                NavigationBarColorListener {
                    // Only a change of hidden state starts the slide and the colour animation.
                    // Repeated scroll events with the same value are ignored.
                    if (bottomBarHidden != it) {
                        bottomBarHidden = it

                        val bottomAppBar = requireView().findViewById<BottomAppBar?>(R.id.appbar)
                        (bottomAppBar?.behavior as? HideBottomViewOnScrollBehavior<BottomAppBar>)?.let { behavior ->
                            if (it) {
                                behavior.slideDown(requireView().findViewById<BottomAppBar>(R.id.appbar))
                            } else {
                                behavior.slideUp(requireView().findViewById<BottomAppBar>(R.id.appbar))
                            }
                        }
                        // Runs from the colour of the current state to the target over 200 ms.
                        // Hiding goes from navBarColorUp to inkLightest; showing goes the other
                        // way.
                        val animator = ValueAnimator.ofArgb(
                            if (it) navBarColorUp else ContextCompat.getColor(requireContext(), R.color.inkLightest),
                            if (it) ContextCompat.getColor(
                                requireContext(),
                                R.color.inkLightest
                            ) else navBarColorUp
                        )
                        animator.duration = 200L
                        animator.addUpdateListener { animation ->
                            val color = animation.animatedValue as Int
                            activity?.window?.navigationBarColor = color

                            // The navigation bar divider colour can only be set from API 28 (P)
                            // on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                activity?.window?.navigationBarDividerColor = ColorUtils.blendARGB(color,
                                                                                                   Color.BLACK,
                                                                                                   0.05f)
                            }
                        }
                        animator.start()
                    }
                }
            )
        }
        requireView().findViewById<BottomAppBar?>(R.id.appbar)?.let { bottomAppBar ->
            bottomAppBar.replaceMenu(R.menu.article_menu)
            bottomAppBar.setOnMenuItemClickListener {
                onMenuItemClick(it)
            }
            bottomAppBar.setNavigationOnClickListener {
                onBurgerClick()
            }

            // initial visibility
            bottomAppBar.visibility = if (vm.content.value == null) View.GONE else View.VISIBLE

            // behavior
            (bottomAppBar.behavior as? HideBottomViewOnScrollBehavior<BottomAppBar>)?.let { behavior ->
                if (bottomBarHidden) {
                    // When the bar is already laid out, its height is known, so it is pushed off
                    // screen at once and slid down after the current pass. Otherwise the same
                    // happens after its first layout, when measuredHeight is valid.
                    if (ViewCompat.isLaidOut(bottomAppBar) && !bottomAppBar.isLayoutRequested) {
                        bottomAppBar.translationY = bottomAppBar.measuredHeight.toFloat()
                        bottomAppBar.post { behavior.slideDown(bottomAppBar) }
                    } else {
                        bottomAppBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removes itself so the restore runs only on the first layout.
                                v?.removeOnLayoutChangeListener(this)
                                bottomAppBar.translationY = bottomAppBar.measuredHeight.toFloat()
                                bottomAppBar.post { behavior.slideDown(bottomAppBar) }
                            }
                        })
                    }
                } else {
                    // A bar that was not hidden is slid back up so it starts visible.
                    behavior.slideUp(bottomAppBar)
                }
            }
        }

        // Each emission replaces the adapter data and refreshes the bar. The burger icon appears
        // only when a table of contents exists, which onBurgerClick relies on when it
        // force-unwraps it. The comment icon, the display checkbox and the instant-app hiding are
        // refreshed too.
        vm.content.observe(viewLifecycleOwner, Observer {
            articleAdapter.setData(it)
            it.filterIsInstance(Header::class.java)
                .firstOrNull()?.title
                ?.let { title ->
                    activity?.let { activity ->
                        analytics.setScreen(activity, title.toString())
                    }
                }

            // bottom app bar
            requireView().findViewById<BottomAppBar>(R.id.appbar).let { appbar ->
                appbar.visibility = View.VISIBLE

                if (it.tableOfContents != null) {
                    appbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.article_menu)
                } else {
                    appbar.navigationIcon = null
                }
            }

            (requireView().findViewById<CoordinatorLayout>(R.id.coordinator)?.parent as? ViewGroup)?.let { viewGroup ->
                val vto: ViewTreeObserver? = viewGroup.viewTreeObserver
                // Adds a one-shot pre-draw listener on every emission. It applies a pending
                // scrollWhenReady after the new data is laid out and removes itself on the first
                // draw.
                vto?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        scrollWhenReady?.let { scrollTo ->
                            requireView().findViewById<RecyclerView>(R.id.recycler)
                                .layoutManager?.scrollToPosition(scrollTo)
                        }
                        scrollWhenReady = null

                        // The observer captured earlier can stop being alive once the view
                        // hierarchy changes. In that case the listener is removed from the
                        // parent's current observer.
                        if (vto?.isAlive == true) {
                            vto.removeOnPreDrawListener(this)
                        } else {
                            viewGroup.viewTreeObserver?.removeOnPreDrawListener(this)
                        }
                        // Returning true lets this draw go ahead.
                        return true
                    }
                })
            }

            requireView().findViewById<BottomAppBar>(R.id.appbar)?.menu?.let { menu ->
                menu.findItem(R.id.action_comments)?.let { mi ->
                    if (it.hasComments) {
                        mi.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_article_comment_any)
                    } else {
                        mi.icon = ContextCompat.getDrawable(requireContext(), R.drawable.article_comment)
                    }
                }
            }

            // turn off display flag
            requireView().findViewById<BottomAppBar>(R.id.appbar).menu?.let { menu ->
                menu.findItem(R.id.action_turn_off_display)?.let { mi ->
                    mi.isChecked = preferences.getTurnOffDisplay()
                }
            }

            if (isInstant) {
                // disable saving and playing articles in instant apps
                requireView().findViewById<BottomAppBar>(R.id.appbar).menu?.let { menu ->
                    menu.findItem(R.id.action_save)?.let { mi -> mi.isVisible = false }
                    menu.findItem(R.id.action_play)?.let { mi -> mi.isVisible = false }
                }
            }

            // Overscroll, including the bottom drag to the next article, turns on only once
            // content is present. The layout disables it when the view is created.
            requireView().findViewById<ElasticDragDismissFrameLayout?>(R.id.dragDismiss)?.setOverscrollEnabled(true)
        })
        // Only IoProgress.Error is acted on. It shows an indefinite snackbar whose action calls
        // vm.reload().
        vm.loading.observe(viewLifecycleOwner, Observer {
            it.consume { progress ->
                when (progress) {
                    is IoProgress.Error -> {
                        // show snack bar
                        val snackbar = Snackbar.make(
                            requireView().findViewById<CoordinatorLayout>(R.id.coordinator),
                            progress.getErrorMessage(requireContext()),
                            Snackbar.LENGTH_INDEFINITE
                        )
                        snackbar.setAction(R.string.common_try_again) {
                            vm.reload()
                        }
                        snackbar.show()
                    }
                    else -> {}
                }
            }
        })

        requireView().findViewById<ElasticDragDismissFrameLayout?>(R.id.dragDismiss)?.let { dismissLayout ->
            dismissLayout.setOverscrollEnabled(false)
            // A top drag can dismiss only when the activity holds more than one fragment. A single
            // fragment cannot be dragged away.
            dismissLayout.setOverscrollTopEnabled((activity?.supportFragmentManager?.fragments?.size ?: 0) > 1)
        }

        vm.statusBarColor.observe(viewLifecycleOwner, Observer {
            // The status bar is recoloured only when FragmentTransactions.getFragment returns an
            // ArticleFragment for the base activity.
            if (baseActivity?.let { FragmentTransactions.getFragment(it) } is ArticleFragment) {
                onChangeStatusBarColor()
            }
        })
        speechEngine.speechPossible.observe(viewLifecycleOwner, Observer { possible ->
            // Without a Czech voice neither the header's chip nor the menu offers play.
            requireView().findViewById<BottomAppBar>(R.id.appbar)?.menu?.findItem(R.id.action_play)?.isVisible = possible && !isInstant
            // Rebinds position 0 so the first chunk reflects the new speech availability.
            articleAdapter.notifyItemChanged(0)
        })
        vm.isPlaying.observe(viewLifecycleOwner, Observer {
            // The adapter gets the raw value. The menu title shows stop only for true; false and
            // null show play.
            articleAdapter.setIsPlaying(it)

            requireView().findViewById<BottomAppBar>(R.id.appbar)?.menu?.let { menu ->
                menu.findItem(R.id.action_play)?.let { mi ->
                    mi.title = if (it == true) {
                        getString(R.string.article_stop)
                    } else {
                        getString(R.string.article_play)
                    }
                }
            }
        })
        vm.metadata.observe(viewLifecycleOwner, Observer {
            // Each metadata emission sets the save state. With no download, the item shows the
            // save title. With Download.DONE, it shows the done icon. Any other download value
            // shows the loading title with an animated drawable, started before it is set.
            articleAdapter.setDownloaded(it?.download)

            requireView().findViewById<BottomAppBar>(R.id.appbar)?.menu?.let { menu ->
                menu.findItem(R.id.action_save)?.let { mi ->
                    if (it?.download == null) {
                        mi.setTitle(getString(R.string.article_save))
                        mi.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_nav_account)
                    } else if (it.download == Download.DONE) {
                        mi.setTitle(getString(R.string.article_save_done))
                        mi.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_article_done)
                    } else {
                        mi.setTitle(getString(R.string.article_save_loading))
                        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_article_loading)
                        (drawable as? Animatable)?.start()
                        mi.icon = drawable
                    }
                }
            }
        })

        userManager.getCurrentUser().observe(viewLifecycleOwner, Observer {
            // Runs whenever the current user is an Account.Legacy. The login-flow flag is consumed
            // and, when it holds true, the save is retried through onSaveClicked.
            if (it is Account.Legacy) {
                // user is logged in
                userLoginFlowStarted.consume {
                    if (it) {
                        onSaveClicked()
                    }
                }
            }
        })
        userManager.hasSubscription.observe(viewLifecycleOwner, Observer {
            // Runs once hasSubscription is true. The subscription-flow flag that onSaveClicked
            // sets before showing PromoFragment is consumed, and a true value retries the save.
            if (it == true) {
                // user is subscribed
                userSubscriptionFlowStarted.consume {
                    if (it) {
                        onSaveClicked()
                    }
                }
            }
            // The adapter receives the subscription value as it is, including null.
            articleAdapter.setHasSubscription(it)
        })
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ElasticDragDismissFrameLayout>(R.id.dragDismiss).addListener(fader)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ElasticDragDismissFrameLayout>(R.id.dragDismiss).removeListener(fader)
    }

    fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_share -> onShareClicked("ArticleFragment")
            R.id.action_save -> onSaveClicked()
            R.id.action_play -> onPlayClicked("ArticleFragment")
            R.id.action_comments -> onCommentsClicked("ArticleFragment")

            R.id.action_turn_off_display -> {
                // state is the new preference value, where true means the screen may turn off. The
                // menu checkbox, the window's keep-screen-on flag and the stored preference are
                // all set to match.
                val state = !preferences.getTurnOffDisplay()
                val toolbar = requireView().findViewById<BottomAppBar?>(R.id.appbar)
                val flag = toolbar?.menu?.findItem(R.id.action_turn_off_display)
                flag?.isChecked = state
                if (!state) {
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                preferences.setTurnOffDisplay(state)
            }

            else -> return false
        }
        // Returns true for the handled ids. Unknown ids return false above.
        return true
    }

    override fun onPlayClicked(where: String) {
        // When the article currently being spoken has the same id, a stop intent goes to
        // SpeechService. Otherwise the article gets the palette colour and is read aloud. Nothing
        // happens if the fragment has lost its context by the time the callback runs.
        vm.getArticleToSpeech {
            context?.let { context ->
                if (speechEngine.current.value?.id == it.id) {
                    analytics.onStopClicked(where)
                    context.startService(SpeechService.stopIntent(context))
                } else {
                    analytics.onPlayClicked(where)
                    it.color = palette?.getColor(context)
                    SpeechService.read(context, it)
                }
            }
        }
    }

    fun onSaveClicked() {
        // Subscribers toggle the saved state. A null result is logged as a save and any other
        // result as a delete. A non-subscribed Legacy account sees PromoFragment and has the
        // subscription flow flagged. Any other user is sent to sign-in with RC_SIGN_IN.
        userManager.getUser().let { user ->
            if (user.isSubscribed) {
                val result = vm.changeSaveState()
                if (result == null) {
                    analytics.onSaveClicked("ArticleFragment")
                } else {
                    analytics.onDeleteClicked("ArticleFragment")
                }
            } else {
                if (user is Account.Legacy) {
                    // show dialog
                    PromoFragment().show(childFragmentManager)
                    userSubscriptionFlowStarted.reset(true)
                } else {
                    startActivityForResult(userManager.getSignInIntent(), RC_SIGN_IN)
                }
            }
        }
    }

    override fun onShareClicked(where: String) {
        // Uses the loaded content's article id. Before content loads, nothing is shared or logged.
        vm.content.value?.articleId?.let {
            analytics.onShareClicked(where)
            context?.let { context ->
                it.share(context)
            }
        }
    }

    override fun onCommentsClicked(where: String) {
        vm.content.value?.articleId?.id?.let { articleId ->
            analytics.onCommentsClicked(where)
            // The comments screen is opened with this article's palette.
            FragmentTransactions.addRootFragment(this@ArticleFragment, CommentsFragment.get(articleId, palette))
        }
    }

    fun onBurgerClick() {
        context?.let { context ->
            analytics.onBurgerClick()
            val palette = palette?.getColor(context)
            vm.content.value?.let { chunks ->
                // find last heading to be highlighted
                // find those headings which are actually visible
                val currentHeading = requireView().findViewById<RecyclerView?>(R.id.recycler)
                        ?.layoutManager?.let { layoutManager ->
                            if (layoutManager is LinearLayoutManager) {
                                val pos = layoutManager.findFirstVisibleItemPosition()
                                // Counts the Headline chunks from item 0 through the first visible
                                // item and takes the index of the last one, clamped at 0. For
                                // example, first visible 7 with headlines at 2 and 5 gives 2 - 1 =
                                // 1. With no visible item, the position is -1, the list is empty
                                // and the result is 0.
                                val visibleElements = chunks.subList(0, Math.min(chunks.size, pos + 1))
                                Math.max(0, visibleElements.filterIsInstance(Headline::class.java).size - 1)
                            } else {
                                null
                            }
                        }

                // The force-unwrap relies on the burger icon being set only when tableOfContents
                // is non-null.
                val contentDialog = ContentsFragment.get(
                    chunks.tableOfContents!!,
                    palette,
                    currentHeading
                )
                contentDialog.show(childFragmentManager)
            }
        }
    }

    override fun onCloseClicked() {
        analytics.onArticleClosed("top_button")
        activity?.let {
            // Pops this fragment while back-stack entries exist. Otherwise it finishes the whole
            // activity.
            val backStackCount = it.supportFragmentManager.backStackEntryCount
            if (backStackCount > 0) {
                it.supportFragmentManager.popBackStack()
            } else {
                activity?.finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("bottom_bar_hidden", bottomBarHidden)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Clears keep-screen-on when the article is hidden. onVisible adds it back unless the user
        // chose to let the display turn off.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onVisible() {
        super.onVisible()
        if (!preferences.getTurnOffDisplay()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onReloadClicked() {
        vm.reload()
    }

    override fun onImageClick(image: Image, view: ImageView) {
        vm.content.value?.images?.let { images ->
            FragmentTransactions.addRootFragment(this@ArticleFragment, ImagesFragment.get(images, images.indexOf(image)).apply {
                setTargetFragment(this@ArticleFragment, 0)
            })
        }
    }

    override fun onPaletteChanged(palette: ColorPalette?) {
        // Storing the palette in the arguments makes the palette getter return the new value.
        arguments?.putSerializable(ARG_PALETTE, palette)
        considerColorChange(palette)
    }

    override fun onHeurekaTraceClick(store: Store) {
        analytics.onHeurekaClicked()
        // Logs the store click and passes the Store chunk to the view model.
        vm.changeHeureka(store)
    }

    fun scrollToImage(imageId: Int) {
        // When the fragment is at least STARTED, it scrolls and rebinds the item immediately.
        // Otherwise the position waits in scrollWhenReady for the pre-draw listener of the next
        // content emission.
        vm.findImagePositionById(imageId)?.let {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                requireView().findViewById<RecyclerView>(R.id.recycler)
                        .layoutManager?.scrollToPosition(it)
                requireView().findViewById<RecyclerView>(R.id.recycler)
                        .adapter?.notifyItemChanged(it)
            } else {
                scrollWhenReady = it
            }
        }
    }

    override fun onArticleClicked(article: ArticleTitleHint) {
        analytics.onArticleNext("click")
        // The new fragment gets only the id and title, so its palette is null.
        FragmentTransactions.addRootFragment(this, get(ArticleId(article.id, null, article.title)))
    }

    override fun onAppOpenClick(packageName: String) {
        context?.let { context ->
            context.packageManager.getLaunchIntentForPackage(packageName)?.let {
                // Starts the app's launch intent as a new task. When the package has no launch
                // intent, the click does nothing.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
    }

    override fun onLinkClick(url: String) {
        context?.let { context ->
            Uri.parse(url).open(context, preferences.customTabsAllowed)
        }
    }

    override fun onHeadlineSelected(headline: Headline) {
        vm.content.value?.let {
            // Compares by identity, so only this exact chunk instance matches. A headline that is
            // not in the current content gives -1 and no scroll.
            val position = it.indexOfFirst { chunk -> chunk === headline }
            if (position != -1) {
                (requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager as? LinearLayoutManager)
                        ?.smoothScrollToPosition(requireView().findViewById<RecyclerView>(R.id.recycler),
                                                 null, position)
            }
        }
    }

    companion object {

        /**
         * Request code passed to startActivityForResult for the sign-in intent in onSaveClicked.
         */
        private const val RC_SIGN_IN = 3


        private const val ARG_ID = "article_id"
        private const val ARG_PALETTE = "article_palette"

        /**
         * Obtain article fragment.
         *
         * id - article id to load
         * palette - color palette to use
         */
        fun get(id: ArticleId, palette: ColorPalette? = null) = ArticleFragment().apply {
            // The arguments carry the id, which articleId force-reads, and the palette, which may
            // be null.
            arguments = Bundle().apply {
                putParcelable(ARG_ID, id)
                putSerializable(ARG_PALETTE, palette)
            }
        }
    }
}
