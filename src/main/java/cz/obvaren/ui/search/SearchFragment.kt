/*
 * Hosts the article search screen: a text field whose search action sets the view model query, a
 * back button, a tinted toolbar background and a list of articles. Three LiveData streams from
 * SearchVM feed the screen. Articles go straight to the adapter. Refresh state drives the loading
 * bar and error snackbar through RefreshStateObserver. Network state shows error snackbars through
 * NetworkStateObserver. All three observers are bound to viewLifecycleOwner, so they stop when the
 * view is destroyed. The keyboard is hidden on pause and after a search. It is shown on view
 * creation when this fragment is the current one.
 */
package cz.obvaren.ui.search

import com.google.android.material.color.MaterialColors
import com.google.android.material.resources.MaterialAttributes
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.R.attr
import cz.obvaren.R
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.color.ColorVM
import cz.obvaren.ui.article.ArticlesAdapter
import cz.obvaren.ui.base.ArticleVmProvider
import cz.obvaren.ui.base.StorageVM
import cz.obvaren.ui.base.StoredArticleActionsImpl
import cz.obvaren.ui.view.TabletAwareRecyclerView
import kotlin.math.ln1p
import kotlin.math.min
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BaseArticleOpFragment(), ArticleVmProvider {

    /**
     * The observer, handler and retry listener classes read this view model through the fragment.
     */
    val vm by viewModel<SearchVM>()
    /**
     * Storage operations from the base class use this same SearchVM instance.
     */
    override val storageVm: StorageVM get() = vm

    override fun getContentView(): Int = R.layout.fragment_search

    private val articlesStorage by inject<StoredArticleRepository>()

    /**
     * Shared at activity scope, unlike vm, which belongs to this fragment.
     */
    override val colorVm by sharedViewModel<ColorVM>()

    override fun getStatusBarColor(): Int? = ContextCompat.getColor(requireContext(), R.color.primaryDark)
    override fun getNavigationBarColor(): Int? = ContextCompat.getColor(requireContext(), R.color.primary)
    override fun getNavigationBarDividerColor(): Int? = ContextCompat.getColor(requireContext(), R.color.light_white25)

    /**
     * Reading articlesStorage here resolves the injected repository while the fragment is being
     * constructed. The adapter uses this same listener, and it is told about view creation at the
     * end of onViewCreated.
     */
    private val listener = StoredArticleActionsImpl(this, this, articlesStorage, userManager)
    /**
     * Created once per fragment instance and attached to the recycler again each time the view is
     * created.
     */
    val adapter: ArticlesAdapter = ArticlesAdapter(false, listener)

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * Returns what hideSoftInputFromWindow reports for the input field's window token. The
     * combined flags limit hiding to a keyboard that was shown implicitly.
     */
    fun hideKeyboard(): Boolean {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val input = requireView().findViewById<EditText>(R.id.input)
        return imm.hideSoftInputFromWindow(input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY or InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val input = requireView().findViewById<EditText>(R.id.input)

        // Focus is requested only for an empty field, so a field that already holds text does not
        // grab focus.
        if (input.text.isEmpty()) {
            input.requestFocus()
        }

        // Only the search action is consumed: it sets the query, hides the keyboard, drops focus
        // and returns true. Any other action returns false so default handling runs.
        input.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when {
                actionId == EditorInfo.IME_ACTION_SEARCH -> {
                    vm.setQuery(input.text.toString())
                    hideKeyboard()
                    input.clearFocus()
                    true
                }
                else -> false
            }
        }

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }

        val background = requireView().findViewById<ConstraintLayout>(R.id.fakeToolbar).background

        // Runs only when the toolbar has a background drawable. Its color filter draws the
        // search_bar color, layered with an elevation overlay when the theme asks for one.
        background?.apply {
            val elevationOverlayEnabled = MaterialAttributes.resolveBoolean(requireContext(),
                attr.elevationOverlayEnabled,
                false
            )

            val overlayColor = MaterialColors.getColor(requireContext(), attr.elevationOverlayColor, Color.TRANSPARENT)
            val backgroundColor = MaterialColors.getColor(requireContext(), attr.colorSurface, Color.TRANSPARENT)

            val backgroundDefaultColor = ContextCompat.getColor(requireContext(), R.color.search_bar)

            val toolbar = requireView().findViewById<ConstraintLayout>(R.id.fakeToolbar)

            val elevation = toolbar.elevation
            // The overlay applies only if the theme enables elevation overlays and search_bar,
            // made fully opaque, equals colorSurface. Otherwise the plain search_bar color is
            // used.
            val finalColor = if (
                elevationOverlayEnabled
                && ColorUtils.setAlphaComponent(backgroundDefaultColor, 255) == backgroundColor
            ) {

                val density = requireContext().resources.displayMetrics.density
                // Elevation overlay: no overlay without a positive density and elevation
                val elevationPercent = if (density <= 0f || elevation <= 0f) 0f
                else (4.5f * ln1p(elevation / density) + 2f) / 100
                // For example, an elevation of 8 px at density 2 gives ln1p(4) ≈ 1.609, so the
                // alpha is (4.5 × 1.609 + 2) / 100 ≈ 0.092. The min caps the alpha at 1.
                val overlayAlpha = min(elevationPercent, 1f)
                MaterialColors.layer(backgroundDefaultColor, overlayColor, overlayAlpha)
            } else backgroundDefaultColor

            // SRC_ATOP paints finalColor only where the drawable already has pixels and keeps its
            // alpha, so the background's shape is preserved.
            setColorFilter(PorterDuffColorFilter(finalColor, PorterDuff.Mode.SRC_ATOP))
        }

        // The keyboard is shown only when FragmentTransactions.getFragment returns a
        // SearchFragment for the base activity. A null baseActivity skips this step.
        if (baseActivity?.let { FragmentTransactions.getFragment(it) } is SearchFragment) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        val recycler = requireView().findViewById<TabletAwareRecyclerView>(R.id.recycler)

        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter

        // Every list update is submitted here, in addition to the submit RefreshProgressHandler
        // makes when refresh reaches Done.
        vm.articles.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

        // Both state observers receive this fragment so their handlers can reach its view,
        // context, adapter and vm.
        vm.refreshState.observe(viewLifecycleOwner, RefreshStateObserver(this))

        vm.networkState.observe(viewLifecycleOwner, NetworkStateObserver(this))

        installAds(requireView().findViewById(R.id.adView))

        // Runs last, after the adapter and all observers are in place.
        listener.onViewCreated()
    }

}
