/*
 * Bottom sheet where the user picks the night-mode setting from four radio rows. When the view is
 * created it reads the stored mode from ThemeRepository. A posted block then gives each RadioView
 * its title, comment and checked state. Each row's click handler checks only that row, stores the
 * mode and applies it to the hosting activity. The system row is hidden below Android 10.
 */
package cz.obvaren.ui.theme

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isGone

import com.google.android.material.elevation.ElevationOverlayProvider

import cz.obvaren.R
import cz.obvaren.theme.ThemeRepository
import cz.obvaren.ui.dialog.SheetFragment
import cz.obvaren.ui.view.RadioView

import org.koin.android.ext.android.inject

class ThemeFragment : SheetFragment() {

	val themeRepository by inject<ThemeRepository>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_theme, container, false)
	}

	override fun onResume() {
		super.onResume()
		context?.let {
			// The peek height is three fifths of the screen height and is set again on every
			// resume, e.g. 2000 px tall gives 1200 px.
			setPeekHeight((it.resources.displayMetrics.heightPixels * 3 / 5F).toInt())
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		elevationProvider = ElevationOverlayProvider(requireContext())

		val theme = themeRepository.getTheme()

		// Holds all four rows so that select can clear every one of them before checking the
		// clicked row.
		val radios = arrayOf<RadioView>(
			requireView().findViewById(R.id.light),
			requireView().findViewById(R.id.dark),
			requireView().findViewById(R.id.system),
			requireView().findViewById(R.id.auto),
		)

		// The setup runs later through the light row's message queue rather than directly in
		// onViewCreated.
		requireView().findViewById<RadioView>(R.id.light).post {
			requireView().findViewById<RadioView>(R.id.light).init(getString(R.string.theme_option_light),
				getString(R.string.theme_option_light_comment),
				theme == AppCompatDelegate.MODE_NIGHT_NO) {
				select(requireView().findViewById(R.id.light), radios)
				changeTheme(AppCompatDelegate.MODE_NIGHT_NO)
			}

			requireView().findViewById<RadioView>(R.id.dark).init(getString(R.string.theme_option_dark),
				getString(R.string.theme_option_dark_comment),
				theme == AppCompatDelegate.MODE_NIGHT_YES) {
				select(requireView().findViewById(R.id.dark), radios)
				changeTheme(AppCompatDelegate.MODE_NIGHT_YES)
			}

			requireView().findViewById<RadioView>(R.id.system).init(getString(R.string.theme_option_system),
				getString(R.string.theme_option_system_comment),
				theme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
				select(requireView().findViewById(R.id.system), radios)
				changeTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
			}

			requireView().findViewById<RadioView>(R.id.auto).init(getString(R.string.theme_option_auto),
				getString(R.string.theme_option_auto_comment),
				theme == -2147483647) {
				select(requireView().findViewById(R.id.auto), radios)
				changeTheme(-2147483647)
			}

			// Q is API 29, so the system row is removed from the layout on older releases.
			requireView().findViewById<View>(R.id.system).isGone = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

		}
	}

	/**
	 * The mode is persisted first and then applied. If baseActivity is null, the mode is only
	 * stored.
	 */
	private fun changeTheme(theme: Int) {
		themeRepository.setTheme(theme)
		baseActivity?.setNightMode(theme)
	}

	/**
	 * Every row in the array is cleared first, including which, so exactly one row ends up checked
	 * when which is one of them.
	 */
	fun select(which: RadioView, unselect: Array<RadioView>) {
		unselect.forEach {
			it.radioChecked = false
		}
		which.radioChecked = true
	}
}
