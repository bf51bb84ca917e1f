/*
 * A clickable row that pairs a radio button with a title and an optional description, all inflated
 * from view_radio. Content comes either from XML attributes when the view is inflated, or later
 * from init() at runtime.
 */
package cz.obvaren.ui.view

import cz.obvaren.article.util.setSelectableItemBackground
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout


import cz.obvaren.R
import cz.obvaren.base.R as BaseR

class RadioView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0, 0) {

    /**
     * Reads and writes the same RadioButton as checked, so the two properties are interchangeable.
     */
    inline var radioChecked: Boolean
        set(checked) {
            findViewById<RadioButton>(BaseR.id.radio).isChecked = checked
        }
        get() = findViewById<RadioButton>(BaseR.id.radio).isChecked

    var checked: Boolean
        set(value) {
            findViewById<RadioButton>(BaseR.id.radio).isChecked = value
        }
        get() = findViewById<RadioButton>(BaseR.id.radio).isChecked

    init {
        inflate(context, R.layout.view_radio, this)

        // Only top and bottom padding are replaced by the dimension; the current left and right
        // padding are kept.
        context.resources.getDimensionPixelSize(R.dimen.radio_view_padding).let { dimen ->
            setPadding(paddingLeft, dimen, paddingRight, dimen)
        }
        setSelectableItemBackground()

        attrs?.let {
            with(context.obtainStyledAttributes(it, BaseR.styleable.RadioView, 0, 0)) {
                // Styleable indices: 0 = checked, 1 = description, 2 = title

                if (hasValue(2)) {
                    findViewById<TextView>(BaseR.id.radioTitle).text = getString(2)
                }
                // With no description attribute the description view is hidden, so the title alone
                // sets the row height.
                if (hasValue(1)) {
                    findViewById<TextView>(BaseR.id.radioDescription).text = getString(1)
                } else {
                    findViewById<TextView>(BaseR.id.radioDescription).visibility = GONE
                }
                // The radio is touched only when the attribute is present; otherwise it keeps the
                // layout's own default.
                if (hasValue(0)) {
                    findViewById<RadioButton>(BaseR.id.radio).isChecked = getBoolean(0, false)
                }

                // The TypedArray must be recycled once all reads are done, so this stays after the
                // last getter.
                recycle()
            }
        }
    }

    /**
     * Overwrites every field, so it can rebind a reused row. A null description hides its view and
     * a non-null one shows it again.
     */
    fun init(
        title: String,
        description: String?,
        checked: Boolean,
        onClick: View.OnClickListener
    ) {
        findViewById<TextView>(BaseR.id.radioTitle).text = title
        findViewById<TextView>(BaseR.id.radioDescription).text = description
        findViewById<TextView>(BaseR.id.radioDescription).visibility =
            if (description != null) View.VISIBLE else View.GONE
        findViewById<RadioButton>(BaseR.id.radio).isChecked = checked
        // The listener goes on the whole row, not the radio button, and replaces any listener set
        // before.
        this.setOnClickListener(onClick)
    }

}
