/*
 * Base bottom sheet fragment that applies a shared dialog style and tints the dialog's navigation
 * bar to match the sheet's elevation overlay. After each resume, a posted block reads the
 * elevation from the sheet view's parent. It then passes that elevation through the
 * ElevationOverlayProvider created in onViewCreated to get the bar color. From that color it picks
 * light or dark bar icons and a slightly darker divider. Subclasses that override onViewCreated
 * must call super, or the posted block reads an uninitialised provider.
 */
package cz.obvaren.ui.dialog

import cz.obvaren.util.shouldUseWhiteElements
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.elevation.ElevationOverlayProvider
import cz.obvaren.R
import cz.obvaren.base.BaseActivity

abstract class SheetFragment : BottomSheetDialogFragment() {

    lateinit var elevationProvider: ElevationOverlayProvider

    var elevation: Float = 0f

    /**
     * Composites the elevation overlay onto the base bar color using the current elevation. It
     * only reflects the sheet once onResume has stored that elevation.
     */
    open val navigationBarColor get() =
        elevationProvider.compositeOverlayIfNeeded(ContextCompat.getColor(requireContext(), R.color.navigation_bar), elevation)

    override fun getTheme() = R.style.BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the read until the view is attached and laid out, so its parent container
        // reports its real elevation.
        view?.post {
            elevation = (view?.parent as? ViewGroup)?.elevation ?: 0f

            // A zero elevation leaves the window's bar colors and icon flags untouched.
            if (elevation != 0f) {
                val navigationBarColor = this.navigationBarColor

                dialog?.window?.navigationBarColor = navigationBarColor

                // The light navigation bar flag exists from API 26. It is cleared when white icons
                // suit the blended color and set otherwise, on the dialog's decor view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    @Suppress("DEPRECATION")
                    val uiOptions = dialog?.window?.decorView?.systemUiVisibility
                    @Suppress("DEPRECATION")
                    if (uiOptions != null) {
                        if (shouldUseWhiteElements(navigationBarColor)) {
                            dialog?.window?.decorView?.systemUiVisibility = uiOptions and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                        } else {
                            dialog?.window?.decorView?.systemUiVisibility = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Recomputes the same overlay color and moves it 5% toward black for the
                    // divider.
                    dialog?.window?.navigationBarDividerColor = ColorUtils.blendARGB(this.navigationBarColor, Color.BLACK, 0.05f)
                }
            }
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    /**
     * Null leaves the peek height unchanged. The call only has an effect while the dialog exists
     * and is a BottomSheetDialog.
     */
    fun setPeekHeight(peekHeight: Int?) {
        if (peekHeight != null) {
            val bottomSheetDialog = dialog as? BottomSheetDialog
            bottomSheetDialog?.behavior?.peekHeight = peekHeight
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        elevationProvider = ElevationOverlayProvider(requireContext())
    }

    val baseActivity
        get() = activity as? BaseActivity
}
