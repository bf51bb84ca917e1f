/*
 * Lets the user type a code, submit it for redemption, and see the request's progress on the send
 * button and input field. A click on send checks the text locally and passes any non-blank code to
 * RedeemVM.redeem. The fragment observes the view model's progress LiveData for as long as its
 * view exists. Loading turns the button into a spinner. Done hides the keyboard, leaves the screen
 * and shows a toast. Error restores the button and shows the message under the field. A text
 * watcher removes a shown error once the user types again.
 */
package cz.obvaren.ui.user

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.io.IoProgress

import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class RedeemFragment : BaseFragment() {

    /**
     * Created on first access, which is the progress observation later in onViewCreated, so the
     * Koin-provided RedeemVM exists before any click can call redeem.
     */
    private val vm: RedeemVM by lazy {
        getViewModel<RedeemVM>()
    }

    override fun getContentView(): Int = R.layout.fragment_redeem

    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.status_bar_solid)

    override fun getNavigationBarColor(): Int? = ContextCompat.getColor(requireContext(), R.color.navigation_bar)

    override fun getNavigationBarDividerColor(): Int? = ContextCompat.getColor(requireContext(), R.color.navigation_bar_divider)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.redeem_back)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).apply {
            setOnClickListener {
                val code = requireView().findViewById<TextInputEditText>(R.id.input).text.toString()
                // Whitespace-only input such as "   " counts as empty and never reaches the view
                // model, while a non-blank code is sent untrimmed, so " ab " goes out as is.
                if (code.isBlank()) {
                    requireView().findViewById<TextInputLayout>(R.id.inputLayout).error = getString(R.string.user_redeem_empty)
                } else {
                    vm.redeem(code)
                }
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.input).apply {
            // Focus is requested here so that the showSoftInput call at the end of onViewCreated
            // opens the keyboard on this field.
            requestFocus()
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val currentError = requireView().findViewById<TextInputLayout>(R.id.inputLayout).error
                    // The error is cleared only when one is shown and the field is non-empty, so
                    // deleting all text leaves an existing error in place.
                    if (!currentError.isNullOrEmpty() && s.isNotEmpty()) {
                        requireView().findViewById<TextInputLayout>(R.id.inputLayout).error = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            })
        }

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, and a
        // recreated view registers a fresh observer.
        vm.progress.observe(viewLifecycleOwner, Observer {
            it.consume {
                when (it) {
                    is IoProgress.Loading -> {
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).apply {
                            // The extended button collapses to its icon, and the spinner drawable
                            // is started only if it is Animatable, otherwise it stays static.
                            shrink()
                            icon = requireContext().getDrawable(R.drawable.progress_circular)
                            (icon as? Animatable)?.start()
                        }
                    }
                    is IoProgress.Done -> {
                        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(requireView().findViewById<TextInputEditText>(R.id.input).windowToken, 0)
                        // popBackStack is asynchronous, so the fragment is still attached when
                        // requireContext is called for the toast on the next line.
                        activity?.supportFragmentManager?.popBackStack()
                        Toast.makeText(requireContext(), R.string.redeem_success, Toast.LENGTH_LONG).show()
                    }
                    is IoProgress.Error -> {
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).apply {
                            // Reverses the Loading state, expanding the button and restoring its
                            // send icon so the user can retry, and shows the error's message on
                            // the input layout.
                            extend()
                            icon = requireContext().getDrawable(R.drawable.redeem_send)
                            requireView().findViewById<TextInputLayout>(R.id.inputLayout).error = it.getErrorMessage(requireContext())
                        }
                    }
                }
            }
        })

        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(requireView().findViewById(R.id.input), InputMethodManager.SHOW_IMPLICIT)
    }

}
