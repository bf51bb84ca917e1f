/*
 * Shows one category's articles in a recycler under a header whose title, icon and id come from
 * the arguments built by get. The list starts with a fake adapter of ten rows, and article pages
 * from the view model are ignored until a Done refresh state arrives. At that point a real adapter
 * is created, given the latest page list and set on the recycler. Errors from both refresh and
 * network states show an indefinite snackbar whose action calls retry. The MotionLayout progress
 * is saved and put back across recreation.
 */
package cz.obvaren.ui.article

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.R
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.color.ColorVM
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.HeaderElevationController
import cz.obvaren.ui.base.ArticleVmProvider
import cz.obvaren.ui.base.StorageVM
import cz.obvaren.ui.base.StoredArticleActionsImpl
import cz.obvaren.ui.view.TabletAwareRecyclerView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticlesFragment : BaseArticleOpFragment(), ArticleVmProvider {

    val vm: ArticlesVM by viewModel()

    private val articlesStorage: StoredArticleRepository by inject()

    /**
     * This is built with the fragment itself, so it exists before any view. Every adapter this
     * fragment makes shares it, and it is told about the view only at the end of onViewCreated.
     */
    private val listener =
        StoredArticleActionsImpl(this, this, articlesStorage, userManager)

    /**
     * This is a var because the Done handler replaces it with a non-fake adapter instead of
     * changing this one.
     */
    private var adapter = ArticlesAdapter(true, listener)

    override fun getContentView(): Int = R.layout.fragment_articles

    /**
     * This stores only the MotionLayout progress, under the key read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // transition progress
        view?.findViewById<MotionLayout?>(R.id.motion)?.let { ml ->
            outState.putFloat("ml_progress", ml.progress)
        }
    }

    override val colorVm: ColorVM by sharedViewModel()

    override fun getNavigationBarColor(): Int? =
        ContextCompat.getColor(requireContext(), R.color.md_grey_50)

    override fun getNavigationBarDividerColor(): Int? =
        ContextCompat.getColor(requireContext(), R.color.md_grey_300)

    override fun getStatusBarColor(): Int? =
        ContextCompat.getColor(requireContext(), R.color.md_white)

    /**
     * The storage view model is the same ArticlesVM instance, so storage operations and the
     * article list share one state.
     */
    override val storageVm: StorageVM get() = vm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup recycler
        requireView().findViewById<TabletAwareRecyclerView?>(R.id.recycler)?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.adapter = adapter

            // observe scroll and update elevation of header text views
            recycler.addOnScrollListener(
                HeaderElevationController(
                    recycler.resources.getDimensionPixelSize(R.dimen.padding_big)
                ) { elevationPx ->
                    requireView().findViewById<TextView?>(R.id.titleSmall)?.let { tvSmall ->
                        tvSmall.elevation = elevationPx
                    }
                }
            )
        }

        // display category title both above and within recycler
        requireView().findViewById<TextView?>(R.id.titleBig)?.let { tvBig ->
            tvBig.text = arguments?.getString("category_name")
        }
        requireView().findViewById<TextView?>(R.id.titleSmall)?.let { tvSmall ->
            tvSmall.text = arguments?.getString("category_name")
        }

        // back button
        requireView().findViewById<ImageButton?>(R.id.back)?.let { button ->
            button.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // category icon url held in arguments is loaded into the header image
        arguments?.getString("category_icon")?.let { icon ->
            Glide
                .with(this)
                .asDrawable()
                .load(icon)
                .into(requireView().findViewById<ImageButton>(R.id.categoryIcon))
        }

        // pass the category to the view model
        vm.setCategoryId(arguments?.getInt("category_id") ?: -1)

        // While the adapter is fake these lists are dropped. The Done branch below makes up for
        // this by reading vm.articles.value.
        vm.articles.observe(viewLifecycleOwner, Observer<PagedList<ArticleSkeleton>> { articles ->
            // display articles from the observed db
            if (!adapter.fake) {
                adapter.submitList(articles)
            }
        })

        // observes refresh state and prints snackbar on failure
        vm.refreshState.observe(viewLifecycleOwner, Observer<IoProgress> {
            it.consume { progress ->
                if (progress is IoProgress.Error) {
                    Snackbar.make(
                        requireView().findViewById<CoordinatorLayout>(R.id.articlesRoot),
                        progress.getErrorMessage(requireContext()),
                        Snackbar.LENGTH_INDEFINITE
                    ).setAction(R.string.action_retry) {
                        vm.retry()
                    }.show()
                } else if (progress is IoProgress.Done) {
                    // disable skeleton animation
                    adapter = ArticlesAdapter(false, listener)
                    vm.articles.value?.let { adapter.submitList(it) }
                    requireView().findViewById<TabletAwareRecyclerView>(R.id.recycler).adapter = adapter
                }
            }
        })

        // observes network state and prints snackbar on failure
        vm.networkState.observe(viewLifecycleOwner, Observer<IoProgress> {
            it.consume { progress ->
                if (progress is IoProgress.Error) {
                    Snackbar.make(
                        requireView().findViewById<CoordinatorLayout>(R.id.articlesRoot),
                        progress.getErrorMessage(requireContext()),
                        Snackbar.LENGTH_INDEFINITE
                    ).setAction(R.string.action_retry) {
                        vm.retry()
                    }.show()
                }
            }
        })

        // This is skipped on first creation. If the key is missing, getFloat returns 0, which
        // resets the transition to its start.
        savedInstanceState?.let {
            // transition progress
            requireView().findViewById<MotionLayout?>(R.id.motion)?.let { ml ->
                ml.progress = it.getFloat("ml_progress")
            }
        }

        installAds(requireView().findViewById<AdView>(R.id.adView))

        // attach fragment to article operations listener
        listener.onViewCreated()
    }

    companion object {

        /**
         * The three arguments are stored under the keys that onViewCreated reads. Name and icon
         * may be null, which leaves the titles empty and skips the Glide load.
         */
        fun get(categoryId: Int, name: String?, icon: String?): ArticlesFragment {
            val fragment = ArticlesFragment()
            val args = Bundle()
            args.putInt("category_id", categoryId)
            args.putString("category_name", name)
            args.putString("category_icon", icon)
            fragment.arguments = args
            return fragment
        }
    }
}
