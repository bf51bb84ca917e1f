/*
 * Lists the user's saved articles. The view model's articles LiveData feeds the adapter and
 * toggles an empty-state placeholder. Row clicks go through a listener that also closes the parent
 * UserFragment when there is one. The view model doubles as the StorageVM the base class asks for,
 * and the colour view model is shared with the host activity.
 */
package cz.obvaren.ui.user.saved

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obvaren.R
import cz.obvaren.article.model.Article
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.color.ColorVM
import cz.obvaren.ui.base.ArticleActionsImpl
import cz.obvaren.ui.base.ArticleVmProvider
import cz.obvaren.ui.base.StorageVM
import cz.obvaren.ui.user.UserFragment
import cz.obvaren.ui.view.TabletAwareRecyclerView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SavedArticlesFragment : BaseArticleOpFragment(), ArticleVmProvider {

    // Closes the enclosing user dialog before leaving for the article
    private val listener = object : ArticleActionsImpl(
            this@SavedArticlesFragment,
            this@SavedArticlesFragment,
            userManager
    ) {
        override fun onArticleClicked(article: Article) {
            (parentFragment as? UserFragment)?.dismiss()
            super.onArticleClicked(article)
        }

        override fun onArticleCommentsClicked(article: Article) {
            (parentFragment as? UserFragment)?.dismiss()
            super.onArticleCommentsClicked(article)
        }
    }

    private val vm: SavedArticlesVM by viewModel()

    /**
     * This must stay below listener, because Kotlin initialises properties in declaration order
     * and would otherwise pass the adapter an uninitialised listener.
     */
    private val adapter = SavedArticlesAdapter(listener)

    override val colorVm: ColorVM by sharedViewModel()
    /**
     * Returns vm itself, so storage operations go through the same view model that supplies the
     * list.
     */
    override val storageVm: StorageVM
        get() = vm
    override fun getContentView(): Int = R.layout.fragment_saved_articles

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TabletAwareRecyclerView>(R.id.recycler).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SavedArticlesFragment.adapter
        }

        // Observing with viewLifecycleOwner ties the observer to the view, so it stops after the
        // view is destroyed. An empty list shows both the placeholder text and image; a non-empty
        // list hides them.
        vm.articles.observe(viewLifecycleOwner) {
            this.adapter.setData(it)
            this.requireView().findViewById<TextView>(R.id.noDataText).visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
            this.requireView().findViewById<ImageView>(R.id.noDataImage).visibility =
                    if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        listener.onViewCreated()
    }
}
