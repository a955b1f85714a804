/*
 * Binds a Lottie animation view to an AnimationComponentBase model. Assigning component cancels
 * the previous subscriptions, gives the model a weak reference to this view as its
 * AnimationControl, and subscribes to the model's animationResource, repeatCount and speed,
 * applying each update through ComponentViewSyncDispatchQueue. The model can then play or pause
 * the animation through startAnimating and stopAnimating, which post to the UI thread. Detaching
 * from the window cancels the subscriptions and clears the model's control reference.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.weak.SCRATCHWeakReference
import com.dralanor.scratch.viewmodel.android.layout.helper.AnimationComponentViewResourceManager
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationControl
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationResource

class AnimationComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), AndroidComponentView, AnimationControl {

    override var component: Component? = null
        set(value) {
            // The old manager is cancelled and a new one is created before any subscribing, so
            // callbacks for a replaced component are not kept alongside the new ones.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value

            (value as? AnimationComponentBase)?.let { animationComponent ->
                setComponent(animationComponent)

                (value as? AnimationComponentBase)?.control = SCRATCHWeakReference(this)

                // When observeOne returns null, the safe calls skip the subscription and the view
                // keeps its current animation.
                animationComponent.observeOne(AnimationComponentMeta.animationResource)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<AnimationResource?>(subscriptionManager) {
                    override fun onEvent(data: AnimationResource?) {
                        setAnimation(AnimationComponentViewResourceManager.provider().getRawResourceId(data)!!)
                    }
                })

                animationComponent.observeOne(AnimationComponentMeta.repeatCount)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Int?>(subscriptionManager) {
                    override fun onEvent(data: Int?) {
                        // A null repeat count is ignored, so the last value applied stays in
                        // effect.
                        data?.let { repeatCount = it }
                    }
                })

                animationComponent.observeOne(AnimationComponentMeta.speed)?.observeOn(ComponentViewSyncDispatchQueue())?.subscribe(object : SCRATCHObservableCallback<Double?>(subscriptionManager) {
                    override fun onEvent(data: Double?) {
                        // The model sends a Double, and it is narrowed to Float here.
                        data?.let { speed = it.toFloat() }
                    }
                })

                (value as? AnimationComponentBase)?.autoplay?.let { autoplay ->
                    if (autoplay) {
                        // Autoplay starts only when the flag is true; a null or false flag leaves
                        // playback as it is.
                        startAnimating()
                    }
                }
            }
        }

    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    override fun startAnimating() {
        // Play and pause calls from the model are wrapped in ThreadUtil.runOnUiThread, so they run
        // on the UI thread.
        ThreadUtil.runOnUiThread {
            playAnimation()
        }
    }

    override fun stopAnimating() {
        ThreadUtil.runOnUiThread {
            pauseAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The manager is cancelled but not replaced; setting component again creates a new one and
        // subscribes again.
        subscriptionManager.cancel()

        (component as? AnimationComponentBase)?.control = SCRATCHWeakReference(null)
    }
}
