/*
 * Shows the current account in a top bar in one of three ways: a round photo, a capital initial,
 * or a tinted generic user icon. An image button and a text view share the spot, and each path
 * shows one of them and hides the other. init must be called with a lifecycle owner so the bar
 * follows the account LiveData from UserManager. Click handling is set separately on both views.
 */
package cz.obvaren.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import cz.obvaren.R
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account

class TopBarView : ConstraintLayout {

    /**
     * The shorter constructors chain to the three-argument one, which inflates view_top_bar into
     * this layout so the child views exist before any findViewById.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_top_bar, this)
    }

    /**
     * The observer is bound to owner, so updates stop when it is destroyed. Account kinds other
     * than Legacy and None leave the bar as it was.
     */
    fun init(owner: LifecycleOwner, userManager: UserManager) {
        userManager.getCurrentUser().observe(owner, object : Observer<Account> {
            override fun onChanged(user: Account?) {
                if (user is Account.Legacy) {
                    val photo = user.photo
                    // Without a photo, the letter comes from the name, or from the email when the
                    // name is null or empty.
                    if (photo != null) onImage(photo) else onUnknownImage(user.name?.ifEmpty { null } ?: user.email)
                } else if (user is Account.None) {
                    onUnknownImage()
                }
            }
        })
    }

    /**
     * Both the image and the letter view get the same block, so a tap works whichever one is
     * visible.
     */
    fun setOnUserClickListener(block: () -> Unit) {
        this.findViewById<ImageButton>(R.id.user).setOnClickListener { block() }
        this.findViewById<TextView>(R.id.userText).setOnClickListener { block() }
    }

    private fun onImage(photo: String) {
        this.findViewById<TextView>(R.id.userText).visibility = GONE
        this.findViewById<ImageButton>(R.id.user).visibility = VISIBLE

        // The tint must be cleared so the photo keeps its own colours. The icon path sets a tint,
        // and without this reset a later photo would be drawn in the text colour.
        this.findViewById<ImageButton>(R.id.user).imageTintList = null
        // Glide loads the photo string asynchronously and crops the result to a circle before
        // putting it into the button.
        Glide.with(this)
                .asDrawable()
                .load(photo)
                .apply(RequestOptions().circleCrop())
                .into(this.findViewById<ImageButton>(R.id.user))
    }

    private fun onUnknownImage() {
        this.findViewById<TextView>(R.id.userText).visibility = GONE
        this.findViewById<ImageButton>(R.id.user).visibility = VISIBLE

        // The generic icon is tinted with text_primary so it matches the surrounding text colour.
        this.findViewById<ImageButton>(R.id.user).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_primary))
        this.findViewById<ImageButton>(R.id.user).setImageResource(R.drawable.main_user)
    }

    // Shows the first letter of the given name instead of a photo.
    private fun onUnknownImage(name: String) {
        this.findViewById<ImageButton>(R.id.user).visibility = GONE
        this.findViewById<TextView>(R.id.userText).visibility = VISIBLE
        // Only the first character is shown, upper-cased: for example, "eva" becomes "E".
        this.findViewById<TextView>(R.id.userText).text = name.substring(0, 1).toUpperCase()
    }
}
