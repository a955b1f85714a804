/*
 * Settings row that inflates a layout holding a name label and a divider into itself, then styles
 * both from XML attributes. Each constructor inflates first and looks up the children second, so
 * name and divider are set before applyAttributeSet reads them. The code-only constructor skips
 * attributes entirely. Two styleables are read: the shared BaseSettingsView one for the text and
 * the divider, and SettingsActionView for centring the label.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.extenstions.getLayoutInflater

class SettingsActionView : FrameLayout {
    var name: TextView
    var divider: View

    constructor(context: Context) : super(context, null) {
        context.getLayoutInflater().inflate(R.layout.settings_action_view, this)
        name  = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        context.getLayoutInflater().inflate(R.layout.settings_action_view, this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        context.getLayoutInflater().inflate(R.layout.settings_action_view, this)
        name = findViewById(R.id.name)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    /**
     * With null attrs nothing happens and the label keeps the layout's text. Each TypedArray is
     * recycled once it has been read.
     */
    private fun applyAttributeSet(attrs: AttributeSet?){
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.BaseSettingsView,0, 0).run {
                // getString returns null when the text attribute is absent, which clears the
                // label.
                name.text = getString(R.styleable.BaseSettingsView_text)

                if(getBoolean(R.styleable.BaseSettingsView_hideDivider, false)){
                    // INVISIBLE rather than GONE keeps the divider's space, so the row's height
                    // stays the same.
                    divider.visibility = View.INVISIBLE
                }

                recycle()
            }

            context.obtainStyledAttributes(it, R.styleable.SettingsActionView,0, 0).run {
                if(getBoolean(R.styleable.SettingsActionView_centerTextHorizontally, false)){
                    name.gravity = Gravity.CENTER_HORIZONTAL
                }

                recycle()
            }
        }
    }
}
