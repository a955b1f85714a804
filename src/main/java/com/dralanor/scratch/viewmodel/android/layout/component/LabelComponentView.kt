/*
 * Shows a LabelComponent in a text view. Assigning `component` cancels the previous subscriptions,
 * applies the static properties once, and subscribes to font size, text and selection, so later
 * changes reach the view through ComponentViewSyncDispatchQueue. By default text is precomputed
 * and handed to the view as a future. Each text change goes through setText, which can hide the
 * view when the text is empty, and through onTextChanged, which in uniform auto-size mode caps
 * maxLines to what fits the measured height. Detaching cancels the subscriptions, so a re-attached
 * view needs its component assigned again.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.LabelComponentViewHelper
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.toTypeFace
import com.dralanor.scratch.viewmodel.android.layout.helper.isContent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment as LabelTextAlignment

open class LabelComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), AndroidComponentView {
    /**
     * This is set only from the component's hideWhenEmpty. A later component with a null value
     * leaves the previous setting in place.
     */
    private var hideWhenEmpty = false

    override var component: Component? = null
        set(value) {
            // Old callbacks are cancelled first so a previous component can no longer write into
            // this view. The fresh manager owns every subscription created below.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value

            // A null or non-label component clears the subscriptions but leaves the current text,
            // colors and gravity untouched.
            val labelComponent = value as? LabelComponent ?: return

            setComponent(labelComponent)

            setTextAlignment(labelComponent.textAlignment)
            setUnderline(labelComponent.underlined)

            labelComponent.hideWhenEmpty?.let { hideWhenEmpty = it }
            labelComponent.fontFace?.let { typeface = it.toTypeFace(context) }
            labelComponent.color?.let { setTextColor(it) }
            // The initial text is set as given, while the text observer below passes updates
            // through LabelComponentViewHelper.transformText with the component's transform.
            setComponentText(labelComponent.text)
            // The Android-specific multiplier wins, and the generic one is used only when it is
            // null. The spacing is purely multiplicative, with an extra of 0.
            labelComponent.lineSpaceMultiplierAndroid?.let {
                setLineSpacing(0.0f, it.toFloat())
            } ?: labelComponent.lineSpaceMultiplier?.let {
                setLineSpacing(0.0f, it.toFloat())
            }

            // This is always set, which is one of the two conditions onTextChanged checks before
            // fitting maxLines to the height.
            ellipsize = TextUtils.TruncateAt.END

            labelComponent.numberOfLines?.let { maxLines = it }
            labelComponent.observeOne(LabelComponentMeta.fontSize)
                ?.observeOn(ComponentViewSyncDispatchQueue())
                ?.let {
                    it.subscribe(object : SCRATCHObservableCallback<Double?>(
                        subscriptionManager
                    ) {
                        override fun onEvent(fontSize: Double?) {
                            fontSize?.let {
                                setTextSize(it.toFloat())
                                // Auto-size is applied only when neither dimension is
                                // content-sized. The return leaves onEvent with only the plain
                                // text size set above.
                                labelComponent.minimumFontSize?.let { minimumFontSize ->
                                    if (labelComponent.width?.isContent() == true || labelComponent.height?.isContent() == true) {
                                        return
                                    }
                                    setMinimumFontSize(minimumFontSize, it)
                                }
                            }
                        }
                    })
                }

            labelComponent.observeOne(LabelComponentMeta.text)
                ?.observeOn(ComponentViewSyncDispatchQueue())
                ?.let {
                    it.subscribe(object : SCRATCHObservableCallback<String?>(
                        subscriptionManager
                    ) {
                        override fun onEvent(text: String?) {
                            setComponentText(LabelComponentViewHelper.transformText(text, labelComponent.transform))
                        }
                    })
                }

            labelComponent.observeOne(LabelComponentMeta.selected)
                .observeOn(ComponentViewSyncDispatchQueue())
                ?.let {
                    it.subscribe(object : SCRATCHObservableCallback<Boolean?>(
                        subscriptionManager
                    ) {
                        // A null selection leaves the color unchanged. Otherwise selectedColor or
                        // color is applied, and a null color of either kind becomes 0.
                        override fun onEvent(selected: Boolean?) {
                            selected?.let {
                                setTextColor(if (it) labelComponent.selectedColor else labelComponent.color)
                            }
                        }
                    })
                }
        }

    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Without hideWhenEmpty, the visibility is never changed here.
        if (hideWhenEmpty) {
            // Non-empty text makes the view visible again, unless its component is hidden.
            visibility = if (text.isNullOrEmpty() || component?.isHidden() == true) View.GONE else View.VISIBLE
        }
    }

    /**
     * When precomputing, non-null text goes through the asynchronous future, while null is set
     * directly because there is nothing to measure. Subclasses can return false from
     * precomputeText to always set text synchronously.
     */
    open fun setComponentText(componentText: String?) {
        if (precomputeText()) {
            componentText?.let { asyncSetText(it) }
            componentText ?: setText(componentText)
        } else {
            setText(componentText)
        }
    }

    open fun precomputeText() = true

    /**
     * A null alignment keeps the current gravity. For example, VCENTER_RIGHT gives CENTER_VERTICAL
     * or END, and any value not listed falls back to START.
     */
    private fun setTextAlignment(alignment: LabelTextAlignment?) {
        alignment ?: return
        gravity = when (alignment) {
            LabelTextAlignment.TOP -> Gravity.TOP
            LabelTextAlignment.BOTTOM -> Gravity.BOTTOM
            LabelTextAlignment.CENTER -> Gravity.CENTER
            LabelTextAlignment.RIGHT -> Gravity.END
            LabelTextAlignment.VCENTER_LEFT -> Gravity.CENTER_VERTICAL or Gravity.START
            LabelTextAlignment.VCENTER_RIGHT -> Gravity.CENTER_VERTICAL or Gravity.END
            else -> Gravity.START
        }
        super.setGravity(gravity)
    }

    private fun setTextColor(color: ComponentRGBColor?) {
        // A null color maps to 0, which as an ARGB int is fully transparent.
        setTextColor(color?.toAndroidColor() ?: 0)
    }

    /**
     * Both bounds are truncated and the step is 1 dip. For example, a minimum of 10.5 and a size
     * of 16.9 allow sizes 10 through 16.
     */
    private fun setMinimumFontSize(minimumFontSize: Double, fontSize: Double) {
        try {
            setAutoSizeTextTypeUniformWithConfiguration(
                minimumFontSize.toInt(),
                fontSize.toInt(), 1, TypedValue.COMPLEX_UNIT_DIP
            )
        } catch (e: Exception) {
            // Failures while configuring auto-size are ignored
        }
    }

    /**
     * This only adds the underline flag; false or null never clears a flag that is already set.
     */
    private fun setUnderline(underlined: Boolean?) {
        underlined ?: return
        if (underlined) {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    private fun asyncSetText(newText: CharSequence) {
        // The view's current text metrics params are captured for precomputation. The resulting
        // future is consumed by the view when it next measures, not at this call.
        val params = textMetricsParamsCompat
        val precomputedText = PrecomputedTextCompat.getTextFuture(newText, params, null)
        setTextFuture(precomputedText)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the subscriptions stop here; the component reference itself is kept.
        subscriptionManager.cancel()
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This runs on every text change, so each change made while auto-sizing with ellipsizing
        // registers another pre-draw listener.
        if (TextViewCompat.getAutoSizeTextType(this) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM && ellipsize != null) {
            setMaxLinesForEllipsizing()
        }
    }

    private fun setMaxLinesForEllipsizing() {
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Each listener waits until layout gives a positive height and line height, then
                // removes itself and keeps whole lines only. For example, a height of 100, padding
                // of 10 and 10, and a line height of 20 give maxLines 4. Returning true lets every
                // frame draw.
                val availableHeight = (measuredHeight - paddingTop - paddingBottom)
                val lineHeight = lineHeight
                if (measuredHeight > 0 && lineHeight > 0) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    maxLines = availableHeight / lineHeight
                }
                return true
            }
        })
    }
}
