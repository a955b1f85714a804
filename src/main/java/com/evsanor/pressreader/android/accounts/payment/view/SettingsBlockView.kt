/*
 * Vertical LinearLayout that groups settings rows on a shared block background drawable. Every
 * constructor sets the orientation and the background itself, so a block built in code matches one
 * inflated from XML. Because both are set after the super constructor has applied the XML
 * attributes, they override any orientation or background given there.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.extenstions.getDrawableCompat

class SettingsBlockView : LinearLayout {

    constructor(context: Context) : super(context, null) {
        orientation = VERTICAL
        background = context.getDrawableCompat(R.drawable.settings_block_bg)
    }

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        orientation = VERTICAL
        background = context.getDrawableCompat(R.drawable.settings_block_bg)
        applyAttributeSet(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        background = context.getDrawableCompat(R.drawable.settings_block_bg)
        applyAttributeSet(attrs)
    }

    private fun applyAttributeSet(attrs: AttributeSet?){

    }
}
