/*
 * Hosts a progress indicator inside a frame layout and drives it from a component's fields.
 * Assigning a component binds it, pushes its section list to the indicator, and forwards page
 * index and offset changes as scroll updates. The first page event is skipped. Both subscriptions
 * are registered on one subscription manager, which is cancelled when the view leaves the window.
 */
package com.evtevia.kit.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.Fields
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.editions.view.ProgressIndicatorView
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponent
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponentMeta
import com.evtevia.kit.viewmodel.SectionViewModel

class KITNavigationProgress : FrameLayout, AndroidComponentView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Owns the subscriptions made in the component setter.
     */
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    private val progressView = ProgressIndicatorView(context)
    /**
     * Stays null until the first page event arrives. Its only use is to tell that first event
     * apart from later ones.
     */
    private var lastKnownPageIndex: Int? = null

    override var component: Component? = null
        set(value) {
            field = value

            this.setComponent(component)

            (value as? EditionNavigationProgressComponent)?.let { component ->
                component.observeOne(EditionNavigationProgressComponentMeta.sections)
                    .subscribe(object : SCRATCHObservableCallback<List<SectionViewModel>>(subscriptionManager) {
                        override fun onEvent(event: List<SectionViewModel>?) {
                            progressView.setSections(event)
                        }
                    })
                
                // Index and offset are observed together, so each event delivers one Fields value
                // carrying both.
                component.observe(
                    listOf(
                        EditionNavigationProgressComponentMeta.currentPageIndex,
                        EditionNavigationProgressComponentMeta.currentPageOffset
                    )
                ).subscribe(object : SCRATCHObservableCallback<Fields>(subscriptionManager) {
                    override fun onEvent(event: Fields?) {
                        event?.let {
                            // A missing index becomes page 0. A missing offset below becomes 0.0
                            // and is converted to Float for the view.
                            val currentPageIndex = it.get(EditionNavigationProgressComponentMeta.currentPageIndex) ?: 0
                            
                            // The first event only records the page index without moving the indicator
                            if (lastKnownPageIndex != null) {
                                progressView.updateScrollPosition(
                                    currentPageIndex,
                                    (it.get(EditionNavigationProgressComponentMeta.currentPageOffset)
                                        ?: 0.0).toFloat()
                                )
                            }
                            // This is recorded after the check. For example, a first event with
                            // index 3 only stores 3, and the next event with index 4 moves the
                            // indicator.
                            lastKnownPageIndex = currentPageIndex
                        }
                    }
                })
            }
        }

    init {
        // The indicator spans the full width, wraps its height, and starts fully transparent.
        progressView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        progressView.alpha = 0F
        addView(progressView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Ends the component subscriptions registered with this manager, so they stop updating a
        // detached view.
        subscriptionManager.cancel()
    }
}
