/*
 * Renders a settings-screen footer preference from its own layout, showing a version line and
 * wiring three text views to open links through ACTION_VIEW intents. The layout is chosen once at
 * construction, and every bind fills in the version text again and replaces the click listeners on
 * the view being bound.
 */
package cz.obvaren.ui.view

import androidx.core.content.res.TypedArrayUtils
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat.startActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import cz.obvaren.R

/**
 * JvmOverloads lets the preference framework inflate this from XML with only context and attrs.
 * TypedArrayUtils.getAttr uses the first attribute if the theme defines it and otherwise falls
 * back to the platform preferenceStyle.
 */
class FooterPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttrs: Int = TypedArrayUtils.getAttr(context, 2130969215, android.R.attr.preferenceStyle),
        defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttrs, defStyleRes) {

    init {
        // The lookups in onBindViewHolder depend on this layout, which must provide the version,
        // privacy, facebook and twitter views.
        this.layoutResource = R.layout.view_settings_footer
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val view: View = holder.itemView
        // The version is a literal formatted into pref_about_version, so it has to be edited here
        // by hand.
        view.findViewById<TextView>(R.id.version).text = view.context.getString(R.string.pref_about_version, "4.0.4")

        view.findViewById<TextView>(R.id.privacy).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"))
            startActivity(view.context, intent, null)
        }
        // The social links need their apps; without one the tap does nothing.
        view.findViewById<TextView>(R.id.facebook).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"))
            try { startActivity(view.context, intent, null) } catch (e: ActivityNotFoundException) { }
        }
        view.findViewById<TextView>(R.id.twitter).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_user"))
            try { startActivity(view.context, intent, null) } catch (e: ActivityNotFoundException) { }
        }
    }
}
