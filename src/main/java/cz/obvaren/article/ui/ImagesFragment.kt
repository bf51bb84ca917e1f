/*
 * Full-screen pager of article images that opens at a requested index and, when left, reports the
 * image on screen back to the fragment that launched it. get packs the image list and start index
 * into the arguments bundle. onViewCreated reads them, gives the list to the adapter and jumps to
 * the index once. The close button and back press both go through dispatchCurrentItem, which reads
 * the lateinit data and so works only after onViewCreated has run.
 */
package cz.obvaren.article.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.ui.adapter.ImagesAdapter
import cz.obvaren.base.BaseFragment

class ImagesFragment: BaseFragment() {

    companion object {
        /**
         * Copies images into an ArrayList because the bundle stores only ArrayList parcelables.
         */
        fun get(images: List<Image>, position: Int): ImagesFragment {
            return ImagesFragment().also {
                it.arguments = Bundle().apply {
                    putParcelableArrayList("images", ArrayList(images))
                    putInt("position", position)
                }
            }
        }
    }

    override fun getContentView(): Int = R.layout.fragment_images

    private lateinit var data: List<Image>
    private val adapter: ImagesAdapter = ImagesAdapter()

    override fun getNavigationBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorFullscreenBackground)
    }

    override fun getNavigationBarDividerColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorFullscreenBackground)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorFullscreenBackground)
    }

    override fun onBackPressed(): Boolean {
        dispatchCurrentItem()
        return false
    }

    /**
     * Maps the pager's current index to an image id and asks the target fragment to scroll to it;
     * nothing happens unless the target is an ArticleFragment.
     */
    fun dispatchCurrentItem() {
        val currentPosition = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
        // Throws if the pager index is outside data, for example when the list is empty.
        val imageId = data[currentPosition].id
        (targetFragment as? ArticleFragment)?.scrollToImage(imageId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fixAnimation(view)
        postponeEnterTransition()

        var position = -1
        arguments?.let { arguments ->
            data = arguments.getParcelableArrayList<Image>("images") as ArrayList<Image>
            adapter.setData(data)

            // Starts at -1, so the pager keeps its default item unless the arguments carry an
            // index of 0 or more.
            if (arguments.containsKey("position")) {
                val toPosition = arguments.getInt("position")
                if (toPosition >= 0) {
                    // Clears the stored index so a later view recreation keeps the pager where it
                    // is. For example, position 3 jumps once, then reads as -1 and is skipped.
                    arguments.putInt("position", -1)
                    position = toPosition
                }
            }
        }

        requireView().findViewById<ViewPager2>(R.id.pager).adapter = adapter
        if (position >= 0) {
            // false jumps straight to the page without a smooth scroll.
            requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(position, false)
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dispatchCurrentItem()
            // Reports the image before popping, while the view and data still exist.
            activity?.supportFragmentManager?.popBackStack()
        }
    }
}
