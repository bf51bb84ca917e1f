package cz.obvaren.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import cz.obvaren.firebase.Analytics
import org.koin.android.ext.android.inject

/**
 * A screen: its layout is getContentView(), and while it is the one shown, its bar colours (null
 * keeps the current one) and its screen name for Analytics apply.
 */
abstract class BaseFragment : Fragment() {

    val analytics: Analytics by inject()

    open val screenName: String? get() = this::class.java.simpleName

    val baseActivity get() = activity as? BaseActivity

    abstract fun getContentView(): Int

    open fun getStatusBarColor(): Int? = null

    open fun getNavigationBarColor(): Int? = null

    open fun getNavigationBarDividerColor(): Int? = null

    open fun onWrapInflater(inflater: LayoutInflater): LayoutInflater = inflater

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onWrapInflater(inflater).inflate(getContentView(), container, false)

    override fun onResume() {
        super.onResume()
        if (!isHidden) onVisible()
    }

    override fun onPause() {
        super.onPause()
        onInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onInvisible() else onVisible()
    }

    open fun onVisible() {
        screenName?.let { name -> activity?.let { analytics.setScreen(it, name) } }
        onChangeStatusBarColor()
    }

    open fun onInvisible() = Unit

    /**
     * True when this screen handled the back press itself.
     */
    open fun onBackPressed(): Boolean = false

    fun onChangeStatusBarColor() {
        activity?.window?.let { window ->
            getStatusBarColor()?.let { window.statusBarColor = it }
            getNavigationBarColor()?.let { window.navigationBarColor = it }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getNavigationBarDividerColor()?.let { window.navigationBarDividerColor = it }
            }
        }
    }

    /**
     * Keeps a screen added on top drawn above the one it covers while it animates in.
     */
    fun fixAnimation(view: View) = ViewCompat.setTranslationZ(view, 1f)
}
