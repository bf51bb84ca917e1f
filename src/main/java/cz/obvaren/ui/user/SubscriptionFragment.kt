/*
 * Shows a subscription offer. It draws a bullet in front of each of the three advantage texts and
 * makes two RadioViews act as a monthly/yearly choice. The buy chip passes the chosen plan name
 * and the activity to SubscriptionHelper.onBuy. The redeem chip dismisses an enclosing dialog, if
 * there is one, and opens RedeemFragment. The helper's billingPossible LiveData switches between
 * the purchase controls and a notice that billing is not possible.
 */
package cz.obvaren.ui.user

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.google.android.material.chip.Chip

import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.subs.SubscriptionHelper
import cz.obvaren.ui.view.RadioView
import cz.obvaren.util.BulletSpanPort

import org.koin.android.ext.android.getKoin

internal class SubscriptionFragment : BaseFragment() {

    override fun getContentView() = R.layout.fragment_subscription

    /**
     * Resolved from Koin on first use, which is the billingPossible observation at the end of
     * onViewCreated.
     */
    private val subscriptionHelper: SubscriptionHelper by lazy {
        getKoin().get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listOf(
                requireView().findViewById<TextView>(R.id.offerAdvantage1),
                requireView().findViewById<TextView>(R.id.offerAdvantage2),
                requireView().findViewById<TextView>(R.id.offerAdvantage3)
        ).forEach { view ->

            view.text = SpannableStringBuilder(view.text).apply {
                // One span covers the whole text, from 0 to length. The three-argument BulletSpan
                // constructor with a radius exists only from API 28 (P), so older devices get
                // BulletSpanPort with the same gap, colour and radius.
                setSpan(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            BulletSpan(resources.getDimensionPixelSize(R.dimen.default_bullet_gap), ContextCompat.getColor(requireContext(), R.color.text_primary), resources.getDimensionPixelSize(R.dimen.default_bullet_radius))
                        } else {
                            BulletSpanPort(resources.getDimensionPixelSize(R.dimen.default_bullet_gap), ContextCompat.getColor(requireContext(), R.color.text_primary), resources.getDimensionPixelSize(R.dimen.default_bullet_radius))
                        },
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Each handler sets both radios, so after any click exactly one of them is checked.
        requireView().findViewById<RadioView>(R.id.yearly).setOnClickListener {
            requireView().findViewById<RadioView>(R.id.monthly).radioChecked = false
            requireView().findViewById<RadioView>(R.id.yearly).radioChecked = true
        }
        requireView().findViewById<RadioView>(R.id.monthly).setOnClickListener {
            requireView().findViewById<RadioView>(R.id.monthly).radioChecked = true
            requireView().findViewById<RadioView>(R.id.yearly).radioChecked = false
        }
        requireView().findViewById<Chip>(R.id.buy).setOnClickListener {
            activity?.apply {
                // Any state other than monthly being checked buys "yearly", including the case
                // where neither radio is checked.
                if (requireView().findViewById<RadioView>(R.id.monthly).radioChecked) {
                    subscriptionHelper.onBuy(this, "monthly")
                } else {
                    subscriptionHelper.onBuy(this, "yearly")
                }
            }
        }
        requireView().findViewById<Chip>(R.id.redeem).setOnClickListener {
            (parentFragment as? DialogFragment)?.dismiss()
            // The enclosing DialogFragment, when present, is dismissed before RedeemFragment is
            // added as a root fragment.
            FragmentTransactions.addRootFragment(this@SubscriptionFragment, RedeemFragment())
        }
        subscriptionHelper.billingPossible.observe(viewLifecycleOwner, Observer {
            (it as Boolean).apply {
                // false shows the notice and hides both radios and the buy chip, and true does the
                // reverse. The redeem chip stays visible either way, so a code can be redeemed
                // even when billing is not possible.
                requireView().findViewById<TextView>(R.id.billingNotPossible).visibility = if (!this) View.VISIBLE else View.GONE
                requireView().findViewById<RadioView>(R.id.monthly).visibility = if (this) View.VISIBLE else View.GONE
                requireView().findViewById<RadioView>(R.id.yearly).visibility = if (this) View.VISIBLE else View.GONE
                requireView().findViewById<Chip>(R.id.buy).visibility = if (this) View.VISIBLE else View.GONE
            }

        })
    }

}
