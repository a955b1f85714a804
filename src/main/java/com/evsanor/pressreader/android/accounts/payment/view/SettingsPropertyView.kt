/*
 * Settings row that shows a label and a value plus a divider, all inflated from one layout into
 * this FrameLayout. Each constructor inflates the layout, then takes the layout's top view and the
 * three children by id. applyAttributeSet then styles them from two styleables: BaseSettingsView
 * for the label and the divider, and SettingsPropertyView for the value text.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.extenstions.getLayoutInflater

class SettingsPropertyView  : FrameLayout {
    /**
     * Holds the layout's top view, taken as child 0 because inflating into this view, which has no
     * children yet, puts that view first.
     */
    var propertyView: View
    var name: TextView
    var value: TextView
    var divider: View

    constructor(context: Context) : super(context, null) {
        context.getLayoutInflater().inflate(R.layout.settings_property_view, this)

        propertyView  = getChildAt(0)
        name  = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        context.getLayoutInflater().inflate(R.layout.settings_property_view, this)
        propertyView  = getChildAt(0)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        context.getLayoutInflater().inflate(R.layout.settings_property_view, this)
        propertyView  = getChildAt(0)
        name = findViewById(R.id.name)
        value = findViewById(R.id.value)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    private fun applyAttributeSet(attrs: AttributeSet?){
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.BaseSettingsView,0, 0).run {
                // An absent attribute yields null and clears the label; the same holds for the
                // value text below.
                name.text = getString(R.styleable.BaseSettingsView_text)

                if(getBoolean(R.styleable.BaseSettingsView_hideDivider, false)){
                    // INVISIBLE keeps the divider's space in the row.
                    divider.visibility = View.INVISIBLE
                }

                recycle()
            }

            context.obtainStyledAttributes(it, R.styleable.SettingsPropertyView,0, 0).run {
                // Each styleable needs its own obtainStyledAttributes call and its own recycle, so
                // the value is read from a second TypedArray.
                value.text = getString(R.styleable.SettingsPropertyView_value)

                recycle()
            }
        }
    }
}
