/*
 * Hosts an ad for an AdComponent and keeps it in step with the component's ad template and sizes.
 * Whenever both are present, it sends a new Ad Manager request through a single AdManagerAdView
 * that is reused for every request. The loading placeholder stays up until the ad listener reports
 * success or failure. On success the ad is resized, aligned and scaled to fit. On failure the
 * no-content placeholder is shown. If the component asks for it, the whole view is hidden while
 * the screen's content view is shorter than a computed threshold. Detaching cancels the
 * subscriptions and destroys the ad view.
 */
package com.quatador.android.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.Fields
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ViewComponentView
import com.dralanor.scratch.viewmodel.android.layout.computation.ScreenHeightPercentageComputation
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.convertSize
import com.dralanor.scratch.viewmodel.android.layout.helper.dpToPx
import com.dralanor.scratch.viewmodel.android.layout.helper.gravityFromChildAlignment
import com.dralanor.scratch.viewmodel.android.layout.helper.rootComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment
import com.evtevia.kit.bootstrap.KITConst
import com.evtevia.kit.layout.evtevia.AdComponent
import com.evtevia.kit.layout.evtevia.AdComponentMeta
import com.evtevia.kit.model.KITAdTemplate
import com.evtevia.kit.model.KITSize
import com.evtevia.kit.viewmodel.ad.AdFormat
import com.quatador.android.factory.AdRequestFactory
import kotlin.math.min

open class AdComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AndroidComponentView {
    /**
     * This is set on each template event and read by onInterceptTouchEvent, where null counts as
     * not full-page.
     */
    private var adFormat: AdFormat? = null
    override var component: Component? = null
        set(value) {
            // Replacing the manager drops the callbacks of the previous component. A value that is
            // not an AdComponent leaves the view with no subscription at all.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            (value as? AdComponent)?.let { adComponent ->
                setComponent(value)

                adComponent
                    .observe(listOf(AdComponentMeta.adTemplate, AdComponentMeta.sizes))
                    .observeOn(ComponentViewSyncDispatchQueue())
                    .subscribe(
                        object : SCRATCHObservableCallback<Fields>(subscriptionManager) {
                            // This runs on the sync dispatch queue. An event that lacks the
                            // template, or whose sizes are null or empty, is ignored, and any
                            // current ad stays as it is.
                            override fun onEvent(eventData: Fields?) {
                                eventData?.let {
                                    val adTemplate = it.get(AdComponentMeta.adTemplate)
                                    val sizes = it.get(AdComponentMeta.sizes) as List<KITSize>?
                                    if (adTemplate != null && SCRATCHCollectionUtils.isNotEmpty(sizes)) {
                                        adFormat = AdFormat.fromValue(adTemplate.format())
                                        createDFPAdView(adComponent, adTemplate, sizes!!)
                                    }
                                }
                            }
                        }
                    )
                // The view starts GONE, and each layout change of the content view compares its
                // height with the threshold. If the root view or the content view cannot be found,
                // the ad stays visible.
                if (adComponent.hideWhenContentTooSmall()) {
                    this.rootComponentView()?.let { rootView ->
                        rootView.findViewById<View>(KITConst.CONTENT_VIEW_ID)?.let { contentView ->
                            visibility = View.GONE
                            val minHeightTolerated = ScreenHeightPercentageComputation()
                                .compute(this, "150")
                            // Only show the ad while the content is tall enough
                            contentView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                                visibility = if (contentView.height < minHeightTolerated) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            }
                        }
                    }
                }
                // Setup loading and no internet placeholders
                if (adViewPlaceholder.parent == null) addView(adViewPlaceholder)
                adViewPlaceholder.component = adComponent.loadingPlaceholder

                // Both placeholders get the same parent check, which stops a second addView when
                // component is reassigned. This placeholder stays hidden until a load fails.
                if (noInternetPlaceholder.parent == null) addView(noInternetPlaceholder)
                noInternetPlaceholder.component = adComponent.noContentPlaceholder
                noInternetPlaceholder.visibility = View.GONE
            }
        }
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    /**
     * This view is built once with the application context and reused for every load.
     */
    internal val publisherAdView = AdManagerAdView(context.applicationContext)
    private val adRequestFactory = AdRequestFactory()
    private val adViewPlaceholder = ViewComponentView(context)
    private val noInternetPlaceholder = ViewComponentView(context)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling first stops template events from starting a load on an ad view that is about
        // to be destroyed.
        subscriptionManager.cancel()
        removeView(publisherAdView)
        publisherAdView.destroy()
    }

    private fun createDFPAdView(
        adComponent: AdComponent,
        adTemplate: KITAdTemplate,
        sizes: List<KITSize>
    ) {
        publisherAdView.visibility = View.GONE
        publisherAdView.setAdSizes(*sizes.map { size ->
            AdSize(size.width, size.height)
        }.toTypedArray())

        // The ad unit comes from the first template only. Later events keep it, even if their
        // template names a different unit.
        if (publisherAdView.adUnitId.isNullOrEmpty()) publisherAdView.adUnitId = adTemplate.adunit()

        val request: AdManagerAdRequest = if (adTemplate.targetingParameters() != null) {
            adRequestFactory.makeAdRequest(adTemplate.targetingParameters())
        } else {
            adRequestFactory.makeAdRequest()
        }

        publisherAdView.loadAd(request)

        publisherAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adViewPlaceholder.visibility = View.GONE
                publisherAdView.visibility = View.VISIBLE
                // The sizes are read back from the loaded ad. The cast below holds because the ad
                // view is a child of this FrameLayout.
                val adHeight = publisherAdView.convertSize(publisherAdView.adSize?.height.toString())
                val adWidth = publisherAdView.convertSize(publisherAdView.adSize?.width.toString())
                val params = publisherAdView.layoutParams as FrameLayout.LayoutParams
                params.height = adHeight
                params.width = adWidth
                params.gravity = gravityFromChildAlignment(adComponent.childAlignment ?: ChildAlignment.CENTER)
                publisherAdView.layoutParams = params

                (this@AdComponentView.viewTreeObserver).addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener is removed on its first call, so scaling runs once per
                        // loaded ad, after the new layout params have been measured.
                        this@AdComponentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Scale the ad down so it fits inside this view
                        val scale: Float = min(this@AdComponentView.measuredWidth.toFloat() / adWidth, this@AdComponentView.measuredHeight.toFloat() / adHeight)
                        // For example, a 600x100 ad in a 300x100 view gets min(0.5, 1.0) = 0.5.
                        // The factor is not capped at 1, so a view larger than the ad in both
                        // directions enlarges it.
                        publisherAdView.scaleX = scale
                        publisherAdView.scaleY = scale
                    }
                })
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed load swaps the loading placeholder for the no-content one, and the ad
                // view stays GONE.
                noInternetPlaceholder.visibility = View.VISIBLE
                adViewPlaceholder.visibility = View.GONE
            }
        }
        if (publisherAdView.parent == null) addView(publisherAdView)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN &&
            (adFormat != AdFormat.FULL_PAGE || isInsideTheSwipeZone(ev))
        ) {
            // On ACTION_DOWN this asks the ancestors not to intercept the rest of the gesture, so
            // their scrolling or paging does not take taps meant for the ad. For full-page ads it
            // happens only inside the inset zone, which lets edge swipes reach the parent.
            requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    // True when the touch is away from the 48dp border kept for swiping
    private fun isInsideTheSwipeZone(ev: MotionEvent): Boolean {
        val hitRect = Rect().apply {
            set(0, 0, measuredWidth, measuredHeight)
        }
        // For example, if dpToPx(48f) returns 126, a 1080x1920 view keeps the rect from (126,126)
        // to (954,1794). A touch at x=100 then falls outside it.
        val swipeGap = dpToPx(48f).toInt()
        hitRect.inset(swipeGap, swipeGap)
        return hitRect.contains(ev.x.toInt(), ev.y.toInt())
    }
}
