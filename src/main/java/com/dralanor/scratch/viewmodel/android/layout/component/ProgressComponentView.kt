/*
 * Shows a bound progress-bar component as a horizontal Android ProgressBar. Assigning the
 * component cancels the earlier bindings and opens two subscriptions, which deliver on the UI
 * thread. One moves the progress value onto the bar. The other rebuilds the bar's layered drawable
 * from the component's two colors. All subscriptions live in the one shared subscriptionManager,
 * which is cancelled again when the view leaves the window.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.Fields
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentMeta
import java.util.Arrays

class ProgressComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) :
    ProgressBar(context, attrs, defStyleAttr), AndroidComponentView {
    override var component: Component? = null
        set(value) {
            // Cancelling the old manager stops callbacks from the previous component. A new
            // manager then owns every subscription made below.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value

            // The getter returns the value just stored, so any component that is not a
            // ProgressBarComponent leaves the bar with no subscriptions.
            val progressComponent = component as? ProgressBarComponent

            if (progressComponent != null) {
                setComponent(progressComponent)

                progressComponent.observeOne(ProgressBarComponentMeta.progress)
                    ?.observeOn(UiThreadDispatchQueue.newInstance())
                    ?.subscribe(object : SCRATCHObservableCallback<Double?>(subscriptionManager) {
                        override fun onEvent(progress: Double?) {
                            // A null progress is ignored, so the bar keeps its last value.
                            val clippedProgress = progress ?: return
                            // The component's value is a fraction that is scaled onto the
                            // ProgressBar's integer range. For example, 0.42 becomes 42.
                            // Truncation turns 0.999 into 99.
                            setProgress((clippedProgress * 100).toInt())
                        }
                    })

                progressComponent
                    .observe(
                        Arrays.asList(
                            ProgressBarComponentMeta.progressColor,
                            ProgressBarComponentMeta.backgroundColor
                        )
                    )
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(object : SCRATCHObservableCallback<Fields?>(subscriptionManager) {
                        override fun onEvent(eventData: Fields?) {

                            // Without field data the current drawable is left as it is.
                            eventData ?: return

                            // One RectShape instance is shared by all three layers. Each layer
                            // gets its own ShapeDrawable and paint.
                            val progressRect = RectShape()

                            val progressPaint = ShapeDrawable(progressRect).apply {
                                //Custom progress color
                                paint.color =
                                    (eventData.get(ProgressBarComponentMeta.progressColor) as ComponentRGBColor).toAndroidColor()!!
                                paint.style = Paint.Style.FILL
                            }

                            //We can have 3 distinct level in our progressbar
                            // - The background
                            // - The actual progress level
                            // - A secondary progress level
                            val secondaryPaint = ShapeDrawable(progressRect).apply {
                                //Custom progress color
                                paint.color =
                                    (eventData.get(ProgressBarComponentMeta.progressColor) as ComponentRGBColor).toAndroidColor()!!
                                paint.style = Paint.Style.FILL
                            }

                            // ProgressBar drives this layer through its level. The ClipDrawable
                            // then shows only that fraction of the width, starting from the
                            // leading edge.
                            val progress = ClipDrawable(
                                progressPaint,
                                Gravity.START,
                                ClipDrawable.HORIZONTAL
                            )
                            // This secondary layer is painted with the progress color, not a color
                            // of its own.
                            val secondary = ClipDrawable(
                                secondaryPaint,
                                Gravity.START,
                                ClipDrawable.HORIZONTAL
                            )

                            val background = ShapeDrawable(progressRect).apply {
                                //Custom background color
                                paint.color =
                                    (eventData.get(ProgressBarComponentMeta.backgroundColor) as ComponentRGBColor).toAndroidColor()!!
                                paint.style = Paint.Style.FILL
                            }

                            // The array order is the drawing order, so the background is drawn
                            // first and both progress layers on top of it.
                            val progressDrawable = LayerDrawable(
                                arrayOf(
                                    background,
                                    progress,
                                    secondary
                                )
                            ).apply {
                                // ProgressBar finds its layers by these ids. Without them it could
                                // not set the progress levels on the clip layers.
                                setId(0, android.R.id.background)
                                setId(1, android.R.id.progress)
                                setId(2, android.R.id.secondaryProgress)
                            }

                            // A whole new layered drawable replaces the old one each time either
                            // color changes.
                            this@ProgressComponentView.progressDrawable = progressDrawable
                        }
                    })
            }
        }

    /**
     * The property is reassigned on every component change, so it always refers to the current
     * binding's manager.
     */
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once the view is detached, updates stop. They resume only when a component is assigned
        // again.
        subscriptionManager.cancel()
    }
}
