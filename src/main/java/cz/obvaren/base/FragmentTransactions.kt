package cz.obvaren.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import cz.obvaren.R

/**
 * The app's fragment moves. A root fragment is one of the activity's own container, the one the
 * calling fragment's top-level fragment stands in.
 */
object FragmentTransactions {

    fun addFragment(activity: FragmentActivity, fragment: Fragment, addToBackStack: Boolean = true, containerId: Int = R.id.fr_host) =
        activity.supportFragmentManager.commit {
            add(containerId, fragment)
            if (addToBackStack) addToBackStack(null)
        }

    fun replaceFragment(activity: FragmentActivity, fragment: Fragment, addToBackStack: Boolean = true, containerId: Int = R.id.fr_host) =
        activity.supportFragmentManager.commit {
            replace(containerId, fragment)
            if (addToBackStack) addToBackStack(null)
        }

    fun addRootFragment(from: Fragment, fragment: Fragment) =
        addFragment(from.requireActivity(), fragment, true, rootContainer(from))

    fun replaceRootFragment(from: Fragment, fragment: Fragment) =
        replaceFragment(from.requireActivity(), fragment, true, rootContainer(from))

    /**
     * Shows the child fragment of that tag in the container, made by the factory the first time;
     * the one shown before is hidden and kept.
     */
    fun replaceCachedFragment(parent: Fragment, tag: String, containerId: Int, factory: () -> Fragment) {
        val fm = parent.childFragmentManager
        val cached = fm.findFragmentByTag(tag)
        fm.commit {
            fm.fragments.filter { it.id == containerId && it !== cached }.forEach { hide(it) }
            if (cached == null) add(containerId, factory(), tag) else show(cached)
        }
    }

    /**
     * Replaces the child fragment in a container of this fragment's own view.
     */
    fun Fragment.replaceFragment(fragment: Fragment, containerId: Int, addToBackStack: Boolean) =
        childFragmentManager.commit {
            replace(containerId, fragment)
            if (addToBackStack) addToBackStack(null)
        }

    fun getFragment(activity: FragmentActivity, containerId: Int = R.id.fr_host): Fragment? =
        activity.supportFragmentManager.findFragmentById(containerId)

    fun getFragment(parent: Fragment, containerId: Int): Fragment? =
        parent.childFragmentManager.fragments.lastOrNull { it.id == containerId && !it.isHidden }

    private fun rootContainer(from: Fragment): Int =
        generateSequence(from) { it.parentFragment }.last().id
}
