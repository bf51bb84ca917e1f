/*
 * Tall bottom sheet showing the signed-in account, a logout chip and tabs whose content fragment
 * is swapped into userContainer. It observes the current user. For a Legacy account it shows the
 * name and the subscription state, and it shows only one of the first two tabs, depending on
 * isSubscribed. Any other account value closes the sheet. Selecting a tab calls onTabSelected,
 * which replaces the child fragment. The first tab's fragment is loaded only when the container is
 * still empty.
 */
package cz.obvaren.ui.user

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import com.google.android.material.chip.Chip
import com.google.android.material.elevation.ElevationOverlayProvider
import com.google.android.material.tabs.TabLayout

import cz.obvaren.R
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.ui.dialog.SheetFragment
import cz.obvaren.ui.dialog.TallBottomSheetDialog
import cz.obvaren.ui.user.heureka.HeurekaFragment
import cz.obvaren.ui.user.saved.SavedArticlesFragment
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account

import java.text.DateFormat
import java.util.Locale

import org.koin.android.ext.android.inject

class UserFragment : SheetFragment() {

	private val userManager by inject<UserManager>()

	override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
		return TallBottomSheetDialog(requireContext())
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_user, container, false)
	}

	override fun onResume() {
		super.onResume()
		context?.let {
			// The peek height is two fifths of the screen height, e.g. 2000 px tall gives 800 px.
			setPeekHeight((it.resources.displayMetrics.heightPixels * 2 / 5F).toInt())
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		elevationProvider = ElevationOverlayProvider(requireContext())

		// The observer is bound to the view's lifecycle, so it stops with the view and runs again
		// for each new account value.
		userManager.getCurrentUser().observe(viewLifecycleOwner) { account ->
			if (account is Account.Legacy) {
				view.findViewById<TextView>(R.id.username).text = account.name
				val isSubscribed = account.isSubscribed
				val subscriptionEnd = account.subscription
				// The active text needs both an end date and the flag. The tab visibility below
				// uses only isSubscribed.
				if (subscriptionEnd != null && isSubscribed) {
					view.findViewById<TextView>(R.id.subscription).text = getString(
						R.string.user_subscription_active,
						DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.forLanguageTag("cs")).format(subscriptionEnd)
					)
					// Moving the selection fires the tab listener, which swaps the content to
					// match the tab that stays visible.
					if (view.findViewById<TabLayout>(R.id.tabs).selectedTabPosition == 0) {
						view.findViewById<TabLayout>(R.id.tabs).selectTab(view.findViewById<TabLayout>(R.id.tabs).getTabAt(1))
					}
				} else {
					view.findViewById<TextView>(R.id.subscription).text = getString(R.string.user_subscription_inactive)
					if (view.findViewById<TabLayout>(R.id.tabs).selectedTabPosition == 1) {
						view.findViewById<TabLayout>(R.id.tabs).selectTab(view.findViewById<TabLayout>(R.id.tabs).getTabAt(0))
					}
				}

				// Tab 0 is shown only when not subscribed and tab 1 only when subscribed. Tab 2 is
				// left as it is.
				view.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.view?.isVisible = !isSubscribed
				view.findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.view?.isVisible = isSubscribed
			} else {
				// Runs for every value that is not a Legacy account, including null.
				dismiss()
			}
		}

		// The sheet closes only if the observed user then stops being a Legacy account.
		view.findViewById<Chip>(R.id.logout)
			.setOnClickListener { userManager.signOut() }

		view.findViewById<TabLayout>(R.id.tabs)
			.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
				override fun onTabSelected(tab: TabLayout.Tab) {
					// Only a newly selected tab reloads content. Reselecting or unselecting a tab
					// does nothing.
					this@UserFragment.onTabSelected(tab.position)
				}

				override fun onTabUnselected(tab: TabLayout.Tab) {

				}

				override fun onTabReselected(tab: TabLayout.Tab) {

				}
			})

		// After recreation the fragment manager restores the previous child, so tab 0 is loaded
		// only when nothing is in the container yet.
		if (childFragmentManager.findFragmentById(R.id.userContainer) == null) {
			onTabSelected(0)
		}
	}

	/**
	 * Positions outside 0 to 2 leave the container unchanged.
	 */
	fun onTabSelected(position: Int) {
		when (position) {
			0 -> {
				with(FragmentTransactions) { replaceFragment(SubscriptionFragment(), R.id.userContainer, false) }
			}
			1 -> {
				with(FragmentTransactions) { replaceFragment(SavedArticlesFragment(), R.id.userContainer, false) }
			}
			2 -> {
				with(FragmentTransactions) { replaceFragment(HeurekaFragment(), R.id.userContainer, false) }
			}
		}
	}
}
