/*
 * Shows a SwipeablePageComponent as a ViewPager whose pages come from the component's datasource.
 * Setting component cancels earlier subscriptions and then sets placeholder, datasource and
 * pageComponent in turn. The datasource's page id list sets the page count, and each page is a
 * HolderComponentView that shows the placeholder while the pager scrolls and the real page once it
 * is idle. Scrolling reports index and offset back to the datasource and the component's
 * currentIndex field, while index changes from the component move the pager without animation.
 * Page readiness rises through the holder to this view's readyState.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHObservableImpl
import com.dralanor.scratch.core.event.SCRATCHObservableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.create
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState

class SwipeablePageComponentView : ViewPager, AndroidComponentView, AsyncComponentView, ViewPager.PageTransformer {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        // The listener pushes scroll states into stateObservable, which every page holder built by
        // Adapter watches.
        addOnPageChangeListener(OnPageChangeListener(this))
    }
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override var component: Component? = null
        set(value) {
            // Cancelling first drops the subscriptions tied to the previous component; the new
            // manager receives the subscriptions made by the setters below.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value
            // This view is its own transformer, so transformPage runs on every scroll frame and
            // can mark the view ready.
            setPageTransformer(false, this)

            val swipeablePageComponent = value as? SwipeablePageComponent
            if (swipeablePageComponent != null) {
                setComponent(swipeablePageComponent)

                // Placeholder must be assigned before datasource, because the datasource setter
                // passes it into the new Adapter.
                placeholder = swipeablePageComponent.placeholder
                datasource = swipeablePageComponent.datasource
                pageComponent = swipeablePageComponent
            }
        }


    var pageComponent: SwipeablePageComponent? = null
        set(value) {
            field = value
            // The subscription belongs to subscriptionManager, so the next component assignment or
            // detach ends it.
            value?.observeOne(SwipeablePageComponentMeta.currentIndex)
                ?.observeOn(UiThreadDispatchQueue.newInstance())
                ?.subscribe(object : SCRATCHObservableCallback<Int>(subscriptionManager) {
                    override fun onEvent(newIndex: Int?) {
                        currentIndex = newIndex
                    }
                })
        }
    var currentIndex: Int? = null
        set(value) {
            field = value
            // A null index leaves the pager alone, and an index equal to currentItem causes no
            // jump.
            if (value != null && value != currentItem) {
                setCurrentItem(value, false)
            }
        }

    var datasource: SwipeablePageDatasource? = null
        set(value) {
            field = value
            if (value != null) {
                // Each datasource gets a fresh Adapter, whose pageCount stays 0 until pageIds
                // emits.
                adapter = Adapter(context, value, placeholder, stateObservable)
                value.pageIds()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    ?.subscribe(object : SCRATCHObservableCallback<List<String?>?>(subscriptionManager) {
                        // Only the number of ids matters here, and a null list yields zero pages.
                        override fun onEvent(eventData: List<String?>?) {
                            (adapter as? Adapter)?.pageCount = eventData?.size ?: 0
                            adapter?.notifyDataSetChanged()
                        }
                    })
            }
        }


    private var placeholder: Component? = null
    /**
     * Shared with every page holder; OnPageChangeListener feeds it ViewPager scroll states, and it
     * is built with SCROLL_STATE_IDLE.
     */
    private val stateObservable: SCRATCHObservableImpl<Int> = SCRATCHObservableImpl(true, SCROLL_STATE_IDLE)
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Starts not ready and is set from transformPage once the visible page reports ready.
     */
    override var readyState: ReadyState = ViewReadyState(false, false)


    override fun transformPage(view: View, position: Float) {
        // toInt truncates toward zero, so any position strictly between -1 and 1 qualifies, for
        // example 0.4 or -0.7. The readiness check stops new subscriptions once this view is
        // ready.
        if (position.toInt() == 0 && SCRATCHObservableUtil.captureInnerValueOrNull(readyState.isReady()) != true) {
            // The view becomes ready once the displayed page is ready, or right away if the page isn't asynchronous
            (view as? AsyncComponentView)?.let {
                it.readyState.isReady()
                    .subscribe(object : SCRATCHObservableCallback<Boolean>(subscriptionManager) {
                        override fun onEvent(eventData: Boolean?) {
                            if (eventData == true) {
                                readyState.setReady()
                            }
                        }
                    })
            } ?: readyState.setReady()
        }
    }
    /**
     * Detaching removes the scroll-state listener, ends every subscription and cancels readiness
     * tracking.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearOnPageChangeListeners()
        subscriptionManager.cancel()
        readyState.cancel()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // For example, a positionOffset of 0.25 gives windowsOffset = -(1 - 0.25) = -0.75.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // Offset is made negative when swiping towards the previous page
        val windowsOffset = -1 * (1 - positionOffset)

        // Worked example with currentIndex 3: swiping back reports position 2 and offset 0.75, so
        // the offset sent is -0.25 for index 3. Swiping forward reports position 3 and offset 0.3,
        // which is sent unchanged. When the offset reaches 0 at position 2, index 2 is sent with
        // offset 0. The local shadows the property, and the property only changes through the
        // currentIndex subscription.
        var currentIndex = this.currentIndex
        if (currentIndex != null) {
            var byteOffset = positionOffset
            if (positionOffset == 0f) {
                currentIndex = position
            }
            if (currentIndex != position) {
                byteOffset = windowsOffset
            }
            datasource?.didSwipeToPageAtIndex(currentIndex, byteOffset.toDouble())
            pageComponent?.updateField(SwipeablePageComponentMeta.currentIndex, currentIndex)
        }
    }


    class OnPageChangeListener(val viewPager: SwipeablePageComponentView) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Holders that are waiting for SCROLL_STATE_IDLE react here to swap the placeholder
            // for their page.
            viewPager.stateObservable.notifyEvent(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {}
    }

    class Adapter constructor(
        val context: Context,
        val datasource: SwipeablePageDatasource,
        val placeholder: Component?,
        val stateObservable: SCRATCHObservable<Int>
    ) : PagerAdapter() {
        /**
         * Set from the size of the datasource's pageIds list, not asked of the datasource.
         */
        var pageCount = 0

        override fun getCount(): Int = pageCount
        /**
         * The page key returned by instantiateItem is the holder view itself.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new holder is built on each instantiation with the component from pageAtIndex.
            val view = HolderComponentView(context, stateObservable, datasource.pageAtIndex(position), placeholder)
            container.addView(view)
            return view
        }

        /**
         * Cancelling the holder ends its subscriptions, including the page component registered
         * with it.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            (obj as? SCRATCHCancelable)?.cancel()
        }
        override fun getPageTitle(position: Int): CharSequence? = ""
    }


    class HolderComponentView constructor(
        parentContext: Context,
        private val stateObservable: SCRATCHObservable<Int>,
        val component: Component?,
        val placeholder: Component?
    ) : FrameLayout(parentContext), AsyncComponentView, SCRATCHCancelable {
        /**
         * Marked ready only when a child view created through addView reports ready.
         */
        override var readyState: ReadyState = ViewReadyState(false, false)
        val subscriptionManager = SCRATCHSubscriptionManager()

        init {
            // Registering the component with the manager means cancel() also covers it.
            subscriptionManager.add(component)

            // Shows the placeholder while the pager is scrolling and the real component once it is idle
            if (placeholder == null || stateObservable.subscribe(object : SCRATCHObservableCallback<Int?>(subscriptionManager) {
                    // On idle the callback cancels its own subscription, so the swap to the real
                    // component happens once. The childCount check stops repeated non-idle states
                    // from stacking placeholders.
                    override fun onEvent(eventData: Int?) {
                        if (eventData != null && eventData == SCROLL_STATE_IDLE) {
                            subscriptionToken.cancel()
                            removeAllViews()
                            addView(component)
                        } else if (childCount == 0) {
                            addView(this@HolderComponentView.placeholder)
                        }
                    }
                }) == null) {
                // Reached when there is no placeholder or when subscribe returns null, and the
                // component is then shown right away.
                addView(component)
            }
        }

        override fun cancel() {
            subscriptionManager.cancel()
            removeAllViews()
        }

        /**
         * Both the placeholder and the page go through here, so whichever async child view reports
         * ready first makes the holder ready. Holder readiness comes only from async child views.
         */
        fun addView(component: Component?) {
            if (component != null) {
                val view = create(context, this, component, true)
                (view as? AsyncComponentView)?.let {
                    subscriptionManager.add(
                        it.readyState.isReady()
                            .observeOn(ComponentViewSyncDispatchQueue())
                            ?.subscribe(object : SCRATCHObservable.Callback<Boolean> {
                                override fun onEvent(subscriptionToken: SCRATCHObservable.Token, eventData: Boolean) {
                                    if (eventData) {
                                        readyState.setReady()
                                    }
                                }
                            })
                    )
                }
            }
        }
    }
}
