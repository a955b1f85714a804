/*
 * Binds a TextFieldComponent model to an editable text view. Each assignment cancels earlier
 * subscriptions and hands the model a focus controller. It then delegates text binding to
 * BindingAdapters, applies text and hint colors, and subscribes to the model's text. Every
 * non-null model text is forwarded to the component's user-input handler, but the view's own text
 * is overwritten only when that text is empty.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.BindingAdapters
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.action.TextFieldFocus

open class TextFieldComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), AndroidComponentView {

    override var subscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            // Cancelling before replacing means the previous component's text subscription can no
            // longer touch this field.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value
            (value as? TextFieldComponent)?.let { textFieldComponent ->
                setComponent(textFieldComponent)

                // The focus object keeps a reference to this view, so the model can later clear or
                // request focus on it.
                textFieldComponent.setTextFieldFocus(TextFieldFocusImpl(this))

                BindingAdapters.bindTextFieldViewModel(this, textFieldComponent)

                textFieldComponent.textRGBColor()?.let {
                    // A color that is present in the model but cannot be converted makes the text
                    // fully transparent instead of keeping the default color.
                    setTextColor(it.toAndroidColor() ?: Color.TRANSPARENT)
                }

                textFieldComponent.hintTextColor()?.let {
                    // The same fallback applies to the hint: an unconvertible color gives a
                    // transparent hint.
                    setHintTextColor(it.toAndroidColor() ?: Color.TRANSPARENT)
                }

                isFocusableInTouchMode = true

                textFieldComponent.observeOne(TextFieldComponentMeta.text)
                    ?.observeOn(ComponentViewSyncDispatchQueue())
                    ?.subscribe(object : SCRATCHObservableCallback<String?>(subscriptionManager) {
                        override fun onEvent(data: String?) {
                            data?.let {
                                textFieldComponent.userInput()?.didChange(it)

                                // Only an empty value is written back, so clearing the model text
                                // clears the field. Non-empty values are not written to the view
                                // by this callback.
                                if (it.isEmpty()) {
                                    setText(it)
                                }
                            }
                        }
                    })
                (parent as? View)?.isFocusableInTouchMode = true
            }
        }

    /**
     * Focus controller given to the model. loseFocus clears focus and hides the soft keyboard
     * through this field's window token. gainFocus only requests focus and does not open the
     * keyboard.
     */
    private class TextFieldFocusImpl(private val editText: AppCompatEditText) : TextFieldFocus {
        override fun loseFocus() {
            editText.clearFocus()
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }

        override fun gainFocus() {
            editText.requestFocus()
        }
    }
}
