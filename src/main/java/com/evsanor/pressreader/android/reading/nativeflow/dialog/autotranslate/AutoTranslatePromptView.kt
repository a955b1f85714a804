/*
 * Inflates a prompt layout into itself and lets a caller set its message text through bind.
 * Callers read the checkbox through doNotShowAgain.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.evsanor.pressreader.android.R

class AutoTranslatePromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val messageTextView: AppCompatTextView
    private val doNotShowAgainCheckBox: AppCompatCheckBox

    init {
        // Because the third argument is true, inflate attaches the layout to this view and returns
        // this same view. The lookups below then search the inflated children.
        val view: View = LayoutInflater
            .from(context)
            .inflate(R.layout.view_auto_translate_prompt, this, true)

        messageTextView = view.findViewById(R.id.message_text_view)
        doNotShowAgainCheckBox = view.findViewById(R.id.check_box)
    }

    fun bind(message: CharSequence) {
        messageTextView.text = message
    }

    /**
     * Reads the checkbox state when called, since nothing is cached.
     */
    fun doNotShowAgain(): Boolean = doNotShowAgainCheckBox.isChecked
}
