/*
 * Shows an ImageComponent in an AppCompatImageView, loading either a file or a drawable resource
 * and reporting completion through readyState. Assigning component tears down the previous
 * binding, shows a placeholder when no file is set yet, and subscribes on the UI queue to the
 * component's file and imageResource values. A file value starts a Picasso request that
 * applyImageStyle shapes and applyEffects extends; the view is both target and callback, so
 * onSuccess resizes and signals ready once the bitmap is set. Detaching cancels the load, and
 * attaching again rebinds the same component if that binding was cancelled.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor
import com.dralanor.scratch.viewmodel.ImageResource
import com.dralanor.scratch.viewmodel.android.layout.behavior.ParallaxBehavior
import com.dralanor.scratch.viewmodel.android.layout.component.imageeffects.CircleTransformation
import com.dralanor.scratch.viewmodel.android.layout.component.imageeffects.getImageEffect
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.android.layout.helper.applyHeight
import com.dralanor.scratch.viewmodel.android.layout.helper.applyWidth
import com.dralanor.scratch.viewmodel.android.layout.helper.height
import com.dralanor.scratch.viewmodel.android.layout.helper.isContent
import com.dralanor.scratch.viewmodel.android.layout.helper.isParent
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.width
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta
import com.dralanor.scratch.viewmodel.layout.readystate.ReadyState
import com.dralanor.scratch.viewmodel.layout.readystate.ViewReadyState
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File
import kotlin.math.roundToInt

open class ImageComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
    AndroidComponentView,
    Callback,
    ParallaxBehavior.Parallaxable,
    AsyncComponentView {

    /**
     * Receives the width and height of the drawable just shown, from either the placeholder or the
     * loaded bitmap.
     */
    override var onParallaxableSizeChanged: ((Int, Int) -> Unit)? = null
    /**
     * Replaced on every component assignment, because cancelCurrentLoad cancels the current
     * manager before the new subscriptions are made.
     */
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    override var readyState: ReadyState = ViewReadyState(false, false)
    var style: ImageComponent.Style = ImageComponent.Style.IDENTITY
    var tintColor: ComponentRGBColor? = null
    /**
     * Set true only by the cancelable registered in the component setter, so it marks a binding
     * that was torn down; onAttachedToWindow reads it.
     */
    var isCancelled = false

    override var component: Component? = null
        set(value) {
            // Runs before anything else so that callbacks, ready state and Picasso requests from
            // the previous component can no longer write into this view.
            cancelCurrentLoad()
            subscriptionManager = SCRATCHSubscriptionManager()
            isCancelled = false
            // When this manager is cancelled, by a later assignment or by detaching, the flag
            // records that the current binding must be rebuilt on reattach.
            subscriptionManager.add(object : SCRATCHCancelable {
                override fun cancel() {
                    isCancelled = true
                }
            })
            // Stored before the subscriptions fire, because applyEffects reads component when a
            // load starts.
            field = value
            (value as? ImageComponent)?.let { imageComponent ->
                setComponent(imageComponent)
                style = imageComponent.style ?: ImageComponent.Style.IDENTITY
                tintColor = imageComponent.tintColor
                // Defaults to true when the component leaves it null, and must be set before the
                // file subscription below triggers the file setter, which reads it.
                cachingEnabled = imageComponent.cachingEnabled ?: true

                // The placeholder is used only while no file is known; if its resource id or
                // drawable can't be resolved, nothing is drawn, but the view is still marked
                // ready.
                if (imageComponent.file == null && imageComponent.placeholder != null) {
                    imageComponent.placeholder?.let { placeholderResource ->
                        ComponentViewResourceProvider.getDrawableResourceId(placeholderResource)?.toInt()
                            ?.let { placeholderResourceId ->
                                AppCompatResources.getDrawable(context, placeholderResourceId)?.let { placeholderDrawable ->
                                    // A placeholder is drawn untinted, also in a view that showed a tinted image.
                                    clearColorFilter()
                                    setImageDrawable(placeholderDrawable)
                                    onParallaxableSizeChanged?.invoke(placeholderDrawable.intrinsicWidth, placeholderDrawable.intrinsicHeight)
                                }
                            }
                    }
                    // A placeholder is set synchronously, so there is no load to wait for.
                    readyState.setReady()
                }

                imageComponent.observeOne(ImageComponentMeta.file)?.observeOn(UiThreadDispatchQueue.newInstance())?.subscribe(object :
                    SCRATCHObservableCallback<SCRATCHFileDescriptor?>(subscriptionManager) {
                    override fun onEvent(eventData: SCRATCHFileDescriptor?) {
                        // Goes through the file setter, which starts the Picasso load for a
                        // non-null value.
                        file = eventData
                    }
                })

                imageComponent.observeOne(ImageComponentMeta.imageResource)?.observeOn(UiThreadDispatchQueue.newInstance())?.subscribe(object :
                    SCRATCHObservableCallback<ImageResource?>(subscriptionManager) {
                    override fun onEvent(eventData: ImageResource?) {
                        applyImageResource(eventData, imageComponent)
                        // Signalled after every imageResource event, including a null resource
                        // that leaves the image unchanged.
                        readyState.setReady()
                    }
                })
            }
        }
    open var cachingEnabled = true
    /**
     * A null file has nothing to load, so the setter marks the view ready at once.
     */
    open var file: SCRATCHFileDescriptor? = null
        set(value) {
            field = value
            value?.let { file ->
                val picassoLoadRequest = Picasso.get().load(File(file.generatedFilePath)).apply {
                    if (!cachingEnabled) {
                        // NO_CACHE skips the memory-cache lookup, so the file is decoded again on
                        // each load.
                        memoryPolicy(MemoryPolicy.NO_CACHE)
                    }
                }
                applyImageStyle(picassoLoadRequest)
                // The color filter belongs to the view, not the drawable, so applying it now also
                // covers the bitmap Picasso sets later.
                applyTintColor()
            } ?: run {
                readyState.setReady()
            }
        }

    private fun applyTintColor() {
        tintColor?.let {
            // A color that toAndroidColor can't convert falls back to 0.
            setColorFilter(it.toAndroidColor() ?: 0, PorterDuff.Mode.SRC_IN)
        } ?: clearColorFilter()
    }

    private fun applyImageResource(imageResource: ImageResource?, imageComponent: ImageComponent) {
        (imageResource)?.let { resource ->
            ComponentViewResourceProvider.getDrawableResourceId(resource)?.toInt()?.let { drawableResourceId ->
                if (style == ImageComponent.Style.IDENTITY) {
                    adaptVectorSizeToContent(drawableResourceId, imageComponent)
                } else {
                    val picassoLoadRequest = Picasso.get().load(drawableResourceId)
                    applyImageStyle(picassoLoadRequest)
                }
                applyTintColor()
            }
        }
        // Runs even when the resource is null or unresolved; a null alignment leaves the current
        // scaleType unchanged.
        applyContentAlignment(imageComponent.contentAlignment)
    }

    private fun applyContentAlignment(contentAlignment: ImageComponent.ContentAlignment?) {
        contentAlignment?.let { alignment ->
            scaleType = when (alignment) {
                ImageComponent.ContentAlignment.START -> ImageView.ScaleType.FIT_START
                ImageComponent.ContentAlignment.END -> ImageView.ScaleType.FIT_END
                ImageComponent.ContentAlignment.CENTER -> ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    private fun adaptVectorSizeToContent(drawableResource: Int, imageComponent: ImageComponent) {
        val drawable = AppCompatResources.getDrawable(context, drawableResource)
        drawable?.let {
            adaptImageSizeIfNeeded(it.intrinsicWidth, it.intrinsicHeight, imageComponent)
        }
        // Also called with null, which clears the image when the resource can't be loaded.
        setImageDrawable(drawable)
    }

    /**
     * Sizes the view from the image's aspect ratio. With both dimensions content, the image's own
     * pixel size is applied. With only width content, width = base height × w/h: a 300×150 image
     * with a layoutParams height of 200 gives 200 × 2 = 400. With only height content, height =
     * base width × h/w: a 100×50 image in a 300-wide view gives 150. When the fixed dimension is
     * the parent size, the view's measured size is used as the base.
     */
    private fun adaptImageSizeIfNeeded(imageWidth: Int, imageHeight: Int, imageComponent: ImageComponent) {
        when {
            shouldAutoScale(imageComponent) -> {
                applyWidth(this, imageWidth.toString())
                applyHeight(this, imageHeight.toString())
            }

            shouldScaleWidth(imageComponent) -> {
                layoutParams.width =
                    ((if (imageComponent.height().isParent()) height else layoutParams.height) * (imageWidth.toFloat() / imageHeight.toFloat())).roundToInt()
            }

            shouldScaleHeight(imageComponent) -> {
                layoutParams.height =
                    ((if (imageComponent.width().isParent()) width else layoutParams.width) * (imageHeight.toFloat() / imageWidth.toFloat())).roundToInt()
            }
        }
    }

    private fun shouldAutoScale(imageComponent: ImageComponent) = imageComponent.width().isContent() && imageComponent.height().isContent()

    private fun shouldScaleHeight(imageComponent: ImageComponent) = imageComponent.height().isContent() && !imageComponent.width().isContent()

    private fun shouldScaleWidth(imageComponent: ImageComponent) = imageComponent.width().isContent() && !imageComponent.height().isContent()

    /**
     * Every branch passes the view as both target and callback, so onSuccess or onError follows
     * each load. ROUNDED runs the component effects before the circle crop; any other style not
     * listed, IDENTITY included, runs only the effects.
     */
    private fun applyImageStyle(picassoLoadRequest: RequestCreator) {
        when (style) {
            ImageComponent.Style.ROUNDED -> {
                applyEffects(picassoLoadRequest).transform(CircleTransformation()).into(this, this)
            }

            ImageComponent.Style.CROPPED -> {
                // fit() delays the request until the view has a size, and centerCrop fills that
                // size.
                applyEffects(picassoLoadRequest.fit().centerCrop()).into(this, this)
            }

            ImageComponent.Style.BOTTOM_CROPPED -> {
                // Anchoring the crop at the top keeps the upper part of the image and cuts from
                // the bottom.
                applyEffects(picassoLoadRequest.fit().centerCrop(Gravity.TOP)).into(this, this)
            }

            else -> applyEffects(picassoLoadRequest).into(this, this)
        }
    }

    /**
     * Each effect string is split on both parentheses: "blur(5)" gives ["blur", "5", ""], so the
     * name is "blur" and the args are "5", while "grayscale" gives a name with empty args. Effects
     * are applied in list order, and a name that getImageEffect returns null for is skipped.
     */
    private fun applyEffects(requestCreator: RequestCreator): RequestCreator {
        val imageComponent = component as? ImageComponent
        var resultCreator = requestCreator
        imageComponent?.effects?.forEach { effect ->
            val effectSplit = effect.split("(", ")")
            val effectName = if (effectSplit.isNotEmpty()) effectSplit[0] else ""
            val effectArgs = if (effectSplit.size > 1) effectSplit[1] else ""
            getImageEffect(effectName, effectArgs, context)?.let { transformation ->
                resultCreator = resultCreator.transform(transformation)
            }
        }
        return resultCreator
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the subscriptions and the pending request while the view is off screen; the
        // cancelable sets isCancelled so the binding can be restored.
        cancelCurrentLoad()
    }

    private fun cancelCurrentLoad() {
        subscriptionManager.cancel()
        readyState.cancel()
        // Removes this view's pending request so its callback won't fire for a stale load.
        Picasso.get().cancelRequest(this)
        // Clears the old image so it can't show through while the next load is pending.
        setImageDrawable(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        component?.takeIf { isCancelled }?.let {
            // Assigning the same object runs the whole setter again, resubscribing and reloading.
            component = it // Rebind the component if the previous loading was canceled
        }
    }

    override fun onSuccess() {
        // Deferred with post so the size is read after Picasso has set the drawable. The bitmap's
        // pixel size, which can differ from the source after a crop or transform, drives the
        // resize, and requestLayout applies the changed layoutParams.
        post {
            (drawable as? BitmapDrawable)?.let { drawable ->
                (component as? ImageComponent)?.let { imageComponent ->
                    adaptImageSizeIfNeeded(drawable.bitmap.width, drawable.bitmap.height, imageComponent)
                }
                onParallaxableSizeChanged?.invoke(drawable.bitmap.width, drawable.bitmap.height)
            }
            readyState.setReady()
            requestLayout()
        }
    }

    override fun onError(e: Exception) {
        // We don't have anything else to do if there's an error while fetching an image, so we should notify our callbacks that our view
        // is ready
        readyState.setReady()
    }
}
