/*
 * Lets the user write a new comment on an article, edit an existing one or reply to one. The mode
 * comes from the "comment" and "is_reply" arguments that the companion factories put in the
 * bundle. Send checks the input and asks the view model to update or create, and the view model's
 * progress stream then drives the button. On Done it reloads any attached CommentsFragment and
 * pops back. On Error it shows a snackbar and, unless the user is an Account.Legacy, starts
 * sign-in. The sign-in result sets loginRequested, so the current-user observer presses send again
 * once a Legacy account arrives.
 */
package cz.obvaren.article.ui

import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.util.colorStateList
import cz.obvaren.util.getForegroundColor
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import cz.obvaren.article.R
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.base.BaseFragment
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.io.IoProgress
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import org.koin.android.ext.android.inject

class CommentNewFragment : BaseFragment() {

  private val vm: CommentNewVM by inject()
  val userManager: UserManager by inject()
  /**
   * Set only when a sign-in result with data arrives. The user observer reads it and clears it, so
   * one sign-in gives at most one automatic resend.
   */
  private var loginRequested = false

  /**
   * Read from the arguments on every access. Combined with isReply it picks the mode: null and
   * false means add, non-null and false means edit, non-null and true means reply.
   */
  val comment get() = arguments?.getParcelable<Comment?>("comment")
  val isReply get() = arguments?.getBoolean("is_reply", false) ?: false

  override fun getContentView() = R.layout.fragment_comment_new

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Request code 2 matches the startActivityForResult call in the Error branch. resultCode is
    // not checked, so any non-null data goes to handleSignInResult.
    if (requestCode == 2) {
      data?.let {
        loginRequested = true
        userManager.handleSignInResult(it)
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // Hides the keyboard on each pause, including the pause after the fragment pops itself once a
    // send is done.
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val input = requireView().findViewById<TextInputEditText>(R.id.input)
    inputManager.hideSoftInputFromWindow(input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    fixAnimation(view)

    requireView().findViewById<Toolbar>(R.id.toolbar).apply {
      setNavigationIcon(R.drawable.comment_back)
      setNavigationOnClickListener { activity?.supportFragmentManager?.popBackStack() }
      // isReply is tested first, so a reply, which also carries a comment, gets the reply title
      // rather than the edit title.
      title = when {
        isReply -> getString(R.string.comment_title_reply)
        comment == null -> getString(R.string.comment_title_add)
        else -> getString(R.string.comment_title_edit)
      }
    }

    requireView().findViewById<TextInputLayout>(R.id.inputLayout).apply {
      setupTabletMargin()
    }

    // Shows the comment being answered above the input, only in reply mode.
    requireView().findViewById<TextView>(R.id.originalComment).apply {
      visibility = if (isReply) View.VISIBLE else View.GONE
      text = comment?.content
      setupTabletMargin()
    }

    // The palette is optional; without it the send button keeps its layout colors. The icon and
    // text color come from the background color, so they stay readable on it.
    val palette: ColorPalette? = arguments?.getSerializable("palette") as? ColorPalette
    if (palette != null) {
      val backgroundColor = palette.getColor(requireContext())
      val foregroundColor = backgroundColor.getForegroundColor(requireContext())
      requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).apply {
        backgroundTintList = backgroundColor.colorStateList()
        iconTint = foregroundColor.colorStateList()
        setTextColor(foregroundColor)
      }
    }

    requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).apply {
      setOnClickListener {
        // Bundle.getInt gives 0 when "article_id" is missing.
        val articleId = requireArguments().getInt("article_id")
        val text = requireView().findViewById<TextInputEditText>(R.id.input).text?.toString()
        // Only null or zero-length text is rejected, so text made only of spaces is still sent.
        if (text.isNullOrEmpty()) {
          requireView().findViewById<TextInputLayout>(R.id.inputLayout).error =
              getString(R.string.comment_error_empty)
        } else {
          // The returned LiveData gets an empty observer; the results are handled through
          // vm.progress further down.
          if (comment != null && !isReply) {
            vm.updateComment(text, comment!!.id)
                    .observe(viewLifecycleOwner, Observer {})
          } else {
            // -1 as the parent marks a top-level comment; a reply passes the id of the comment it
            // answers.
            vm.createComment(articleId, text, if (isReply) comment!!.id else -1)
                    .observe(viewLifecycleOwner, Observer {})
          }
        }
      }
    }

    requireView().findViewById<TextInputEditText>(R.id.input).apply {
      // In edit mode the input starts with the old text and the cursor at its end, e.g. content of
      // 12 characters gives selection 12.
      if (comment != null && !isReply) {
        setText(comment?.content)
        setSelection(comment?.content?.length ?: 0)
      }
      requestFocus()
      addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
          requireView().findViewById<TextInputLayout>(R.id.inputLayout).apply {
            // The error is cleared only when one is showing and the text is no longer empty.
            if (!error.isNullOrEmpty() && s.isNotEmpty()) {
              error = null
            }
          }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
      })
    }

    // After sign-in, a Legacy account re-sends the pending text by clicking send, which reruns the
    // whole send path, empty check included.
    userManager.getCurrentUser().observe(viewLifecycleOwner, Observer {
      if (loginRequested && it is Account.Legacy) {
        loginRequested = false
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.send).callOnClick()
      }
    })

    vm.progress.observe(viewLifecycleOwner, Observer {
      it.consume {
        when (it) {
          is IoProgress.Done -> {
            with(requireView().findViewById<ExtendedFloatingActionButton>(R.id.send)) {
              extend()
              icon = requireContext().getDrawable(R.drawable.comment_send)
            }
            activity?.supportFragmentManager?.apply {
              // Reloads the list screen before leaving; if no CommentsFragment is attached, it
              // only pops back.
              fragments.filterIsInstance<CommentsFragment>().firstOrNull()?.forceCommentsReload()
              popBackStack()
            }
          }
          is IoProgress.Loading -> {
            with(requireView().findViewById<ExtendedFloatingActionButton>(R.id.send)) {
              // Shrinks the button to its icon and starts the progress drawable if it is
              // Animatable.
              shrink()
              setIcon(requireContext().getDrawable(R.drawable.comment_animated_progress))
              (icon as? Animatable)?.start()
            }
          }
          is IoProgress.Error -> {
            with(requireView().findViewById<ExtendedFloatingActionButton>(R.id.send)) {
              extend()
              icon = requireContext().getDrawable(R.drawable.comment_send)
            }
            Snackbar.make(
                    requireView().findViewById(R.id.commentsNewRoot),
                    it.getErrorMessage(requireContext()),
                    Snackbar.LENGTH_LONG
            ).show()
            // Only a signed-in account may write: the sign-in result (request code 2) sends again.
            if (userManager.getUser() !is Account.Legacy) {
              startActivityForResult(userManager.getSignInIntent(), 2)
            }
          }
        }
      }
    })

    // Pairs with requestFocus above and opens the keyboard on the input as the screen appears.
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.showSoftInput(requireView().findViewById(R.id.input), InputMethodManager.SHOW_IMPLICIT)
  }

  companion object {

    /**
     * Stores all four values in the arguments. getNew, getEdit and getReply differ only in the
     * comment they pass and in isReply.
     */
    fun get(articleId: Int, commentOrNull: Comment?, palette: ColorPalette?, isReply: Boolean): CommentNewFragment {
      return CommentNewFragment().apply {
        arguments = Bundle().apply {
          putInt("article_id", articleId)
          putParcelable("comment", commentOrNull)
          putSerializable("palette", palette)
          putBoolean("is_reply", isReply)
        }
      }
    }

    fun getNew(articleId: Int, palette: ColorPalette?) = get(articleId, null, palette, false)

    fun getEdit(articleId: Int, comment: Comment, palette: ColorPalette?) = get(articleId, comment, palette, false)

    fun getReply(articleId: Int, comment: Comment, palette: ColorPalette?) = get(articleId, comment, palette, true)

  }
}
