/*
 * Settings row with a label, a description line, a SwitchCompat and a divider, all inflated from
 * one layout into this FrameLayout. Each constructor inflates before looking up the four children,
 * so the non-null properties are set before applyAttributeSet runs. Only the shared
 * BaseSettingsView attributes are read: they set the label text and can hide the divider. The
 * description and the switch state are left to callers, who reach them through the public
 * properties.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.extenstions.getLayoutInflater

class SettingsCheckBoxView : FrameLayout {
    var name: TextView
    var description: TextView
    /**
     * Declared val, unlike the other child references, so the switch instance cannot be swapped
     * after construction; callers use it directly.
     */
    val checkBox: SwitchCompat
    var divider: View

    constructor(context: Context) : super(context, null) {
        context.getLayoutInflater().inflate(R.layout.settings_checkbox_view, this)
        name  = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        context.getLayoutInflater().inflate(R.layout.settings_checkbox_view, this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        context.getLayoutInflater().inflate(R.layout.settings_checkbox_view, this)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        checkBox = findViewById(R.id.checkbox)
        divider = findViewById(R.id.divider)
        applyAttributeSet(attrs)
    }

    /**
     * Null attrs leave the inflated defaults untouched. The TypedArray is recycled once it has
     * been read.
     */
    private fun applyAttributeSet(attrs: AttributeSet?){
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.BaseSettingsView,0, 0).run {
                name.text = getString(R.styleable.BaseSettingsView_text)

                if(getBoolean(R.styleable.BaseSettingsView_hideDivider, false)){
                    // INVISIBLE rather than GONE keeps the divider's space, so rows with a hidden
                    // divider keep the same height as the others.
                    divider.visibility = View.INVISIBLE
                }

                recycle()
            }
        }
    }
}
