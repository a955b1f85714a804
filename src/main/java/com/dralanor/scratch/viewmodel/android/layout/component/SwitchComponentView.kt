/*
 * Binds a SwitchComponent model to an Android Switch. Assigning component drops the previous
 * bindings and copies the text, padding, font and tint settings once. It then keeps the checked
 * state in step both ways. Model-to-view changes arrive through an isOn subscription owned by
 * subscriptionManager. View-to-model changes go through the checked-change listener, which reports
 * to the component's callback and then writes isOn back.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.convertSize
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.toTypeFace
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentMeta

class SwitchComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Switch(context), AndroidComponentView {

    /**
     * Holds every subscription made for the current component; it is replaced, not reused, on each
     * assignment.
     */
    override var subscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            // Cancelling first stops the previous component's observers from changing this switch,
            // and the new manager then holds only the new component's subscriptions. Assigning
            // null or a non-switch component leaves the view with no live bindings.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value
            (value as? SwitchComponent)?.let { switchComponent ->
                setComponent(switchComponent)

                // Optional settings that are null keep whatever value the Switch already has.
                switchComponent.switchPadding?.let { switchPadding = convertSize(it) }

                text = switchComponent.text

                switchComponent.fontFace?.let { fontFace ->
                    typeface = fontFace.toTypeFace(context)
                }

                switchComponent.fontSize?.let { fontSize ->
                    textSize = fontSize.toFloat()
                }

                switchComponent.tintColor?.let { tintColor ->
                    tintColor.toAndroidColor()?.let { tintInt ->
                        val states = arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked)
                        )
                        // Colors pair with states by index, so the unchecked thumb is white and
                        // the checked thumb takes the component's tint. A tint that toAndroidColor
                        // cannot convert leaves the thumb untouched.
                        val colors = intArrayOf(Color.WHITE, tintInt)
                        val tintList = ColorStateList(states, colors)

                        val wrapper = DrawableCompat.wrap(thumbDrawable)
                        DrawableCompat.setTintList(wrapper, tintList)
                    }
                }

                switchComponent.observeOne(SwitchComponentMeta.isOn)
                    .observeOn(ComponentViewSyncDispatchQueue())
                    ?.subscribe(object : SCRATCHObservableCallback<Boolean?>(subscriptionManager) {
                        override fun onEvent(data: Boolean?) {
                            data?.let {
                                // A null isOn value leaves the current checked state as it is.
                                isChecked = it
                            }
                        }
                    })

                // Android calls this only when the checked state actually changes, and that
                // includes isChecked writes made by the isOn subscription above. The component's
                // callback runs before setIsOn stores the new value.
                setOnCheckedChangeListener { compoundButton, b ->
                    switchComponent.callback?.onChanged(b)
                    switchComponent.setIsOn(b)
                }
            }
        }
}
