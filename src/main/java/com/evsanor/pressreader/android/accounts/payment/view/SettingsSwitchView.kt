/*
 * A compound settings row: a FrameLayout that inflates settings_switch_view into itself and
 * exposes its label, SwitchCompat and divider for callers to read or change. The two- and
 * three-argument constructors used for XML inflation also apply the BaseSettingsView attributes,
 * the label text and whether the divider is hidden, after the child views are found, because
 * applying them needs those views.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.extenstions.layoutInflater

class SettingsSwitchView : FrameLayout {

    var name: TextView
    val switch: SwitchCompat
    var divider: View

    /**
     * Takes no AttributeSet, so applyAttributeSet is never run: the label starts with the layout's
     * own text and the divider stays visible unless changed in code.
     */
    constructor(context: Context) : super(context, null) {
        context.layoutInflater.inflate(R.layout.settings_switch_view, this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs, 0) {
        context.layoutInflater.inflate(R.layout.settings_switch_view, this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)

        applyAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        context.layoutInflater.inflate(R.layout.settings_switch_view, this)
        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)

        applyAttributeSet(attrs)
    }

    private fun applyAttributeSet(attrs: AttributeSet?) {
        // A null AttributeSet means no XML attributes to read, so nothing is changed.
        attrs?:return
        val tArray = context.obtainStyledAttributes(attrs, R.styleable.BaseSettingsView, 0, 0)
        // If the text attribute is missing, getString returns null and the label is left empty.
        name.text = tArray.getString(R.styleable.BaseSettingsView_text)
        val hideDivider = tArray.getBoolean(R.styleable.BaseSettingsView_hideDivider, false)
        if(hideDivider) {
            // INVISIBLE rather than GONE keeps the divider's space, so the row's height is the
            // same whether or not the divider is shown.
            divider.visibility = View.INVISIBLE
        }
       // The TypedArray is recycled only after both reads, since it must not be read once
       // recycled.
       tArray.recycle()
    }
}
