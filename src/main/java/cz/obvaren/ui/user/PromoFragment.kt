/*
 * Subscription offer sheet shown in a TallBottomSheetDialog. It adds bullets to three advantage
 * texts, keeps the monthly and yearly options exclusive, and starts a purchase for the chosen plan
 * through SubscriptionHelper. LiveData from SubscriptionHelper and UserManager toggle the purchase
 * controls and dismiss the sheet once a subscription exists. After the first layout, the content's
 * height becomes the dialog's peek height.
 */
package cz.obvaren.ui.user

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.google.android.material.chip.Chip
import cz.obvaren.R
import cz.obvaren.subs.SubscriptionHelper
import cz.obvaren.ui.dialog.SheetFragment
import cz.obvaren.ui.dialog.TallBottomSheetDialog
import cz.obvaren.ui.view.RadioView
import cz.obvaren.user.UserManager
import cz.obvaren.util.BulletSpanPort
import org.koin.android.ext.android.inject

class PromoFragment : SheetFragment() {

    val subscriptionHelper by inject<SubscriptionHelper>()
    val userManager by inject<UserManager>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the base BottomSheetDialog so the sheet can take full height and hold the peek
        // height measured below.
        return TallBottomSheetDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base call creates the elevation provider that the inherited onResume depends on.
        super.onViewCreated(view, savedInstanceState)

        listOf(
            view.findViewById<TextView>(R.id.offerAdvantage1),
            view.findViewById(R.id.offerAdvantage2),
            view.findViewById(R.id.offerAdvantage3),
        ).forEach {
            // One bullet span covers each view's whole text. The platform BulletSpan constructor
            // with a radius exists only from API 28, so older versions use the port.
            SpannableStringBuilder(it.text).also { spannableBuilder ->
                spannableBuilder.setSpan(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        BulletSpan(
                            resources.getDimensionPixelSize(R.dimen.default_bullet_gap),
                            ContextCompat.getColor(requireContext(), R.color.text_primary),
                            resources.getDimensionPixelSize(R.dimen.default_bullet_radius)
                        )
                    } else {
                        BulletSpanPort(
                            resources.getDimensionPixelSize(R.dimen.default_bullet_gap),
                            ContextCompat.getColor(requireContext(), R.color.text_primary),
                            resources.getDimensionPixelSize(R.dimen.default_bullet_radius)
                        )
                    },
                    0,
                    spannableBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                it.text = spannableBuilder
            }
        }

        // Each click checks its own option and unchecks the other. These two listeners are the
        // only places here that change radioChecked.
        view.findViewById<RadioView>(R.id.yearly).setOnClickListener {
            view.findViewById<RadioView>(R.id.monthly).radioChecked = false
            view.findViewById<RadioView>(R.id.yearly).radioChecked = true
        }

        view.findViewById<RadioView>(R.id.monthly).setOnClickListener {
            view.findViewById<RadioView>(R.id.monthly).radioChecked = true
            view.findViewById<RadioView>(R.id.yearly).radioChecked = false
        }

        view.findViewById<Chip>(R.id.buy).setOnClickListener {
            activity?.also {
                when {
                    // Any state other than a checked monthly option buys "yearly", including when
                    // neither option is checked.
                    view.findViewById<RadioView>(R.id.monthly).radioChecked -> subscriptionHelper.onBuy(it, "monthly")
                    else -> subscriptionHelper.onBuy(it, "yearly")
                }
            }
        }

        // False shows the billing notice and hides both options and the buy chip. True does the
        // reverse.
        subscriptionHelper.billingPossible.observe(viewLifecycleOwner, Observer<Boolean> {
            view.findViewById<TextView>(R.id.billingNotPossible).isVisible = !it
            view.findViewById<RadioView>(R.id.monthly).isVisible = it
            view.findViewById<RadioView>(R.id.yearly).isVisible = it
            view.findViewById<Chip>(R.id.buy).isVisible = it
        })

        // Bound to viewLifecycleOwner, so no updates arrive after the view is destroyed. A true
        // value closes the sheet.
        userManager.hasSubscription.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) dismiss()
        })

        view.findViewById<ConstraintLayout>(R.id.content).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Unregistering on the first call means the peek height is measured once, from the
                // first layout.
                v?.removeOnLayoutChangeListener(this)

                (dialog as? TallBottomSheetDialog)?.also {
                    // A null view returns without changing the dialog.
                    val contentHeight = v?.height ?: return
                    it.behavior.peekHeight = contentHeight
                    // Keeping the height on the dialog too means any later setContentView applies
                    // the same peek height.
                    it._peekHeight = contentHeight
                }
            }
        })

    }

}
