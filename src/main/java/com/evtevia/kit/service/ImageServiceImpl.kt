/*
 * Renders a UI component off-screen into a bitmap and hands it back as a JPEG stream. Once the
 * screen size is known, the operation switches to the UI thread and picks a bitmap, reusing a
 * cached one when the file path matches. It then waits for the current activity's decor view and
 * attaches a holder layout there. Inside the holder it measures and lays out the component view at
 * the screen size. It draws either at once or, for an async view, after it reports ready or the
 * timeout fires. Last, it compresses the result and dispatches success. The service's two-entry
 * bitmap cache is shared by every operation it creates.
 */
package com.evtevia.kit.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.itch.core.ItchInjectable
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation
import com.dralanor.scratch.core.operation.SCRATCHOperation
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.create
import com.dralanor.scratch.viewmodel.android.layout.component.AsyncComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.editions.AndroidScope
import com.evtevia.editions.EditionsApplication
import com.evtevia.editions.service.image.ScreenSizeProvider
import com.evtevia.kit.storage.FileDescriptor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@ItchInjectable
class ImageServiceImpl(val context: Context) : ImageService {

    lateinit var screenSizeProvider: ScreenSizeProvider

    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most two bitmaps are
     * kept and a third path evicts the least recently used one.
     */
    private val bitmapLruCache = LruCache<String, Bitmap>(2)

    init {
        // Injection fills screenSizeProvider; a thumbnail request made before this has run would
        // hit an uninitialised lateinit property.
        AndroidScope.get().inject(this)
    }

    /**
     * A null timeout throws NullPointerException here. A null descriptor gives a thumbnail drawn
     * on a bitmap that is not cached.
     */
    override fun getCreateThumbnailOperation(component: Component, descriptor: FileDescriptor?, timeOutInSeconds: Int?): SCRATCHOperation<InputStream> = ThumbnailOperation(component, descriptor, timeOutInSeconds!!, context, screenSizeProvider, bitmapLruCache)

    /**
     * Same as the override, but the arguments are non-null, so no unwrapping is needed.
     */
    fun getCreateThumbnailOperation(rootComponent: Component, fileDescriptor: FileDescriptor, timeOutInSeconds: Int): SCRATCHOperation<InputStream> = ThumbnailOperation(rootComponent, fileDescriptor, timeOutInSeconds, context, screenSizeProvider, bitmapLruCache)

    internal class ThumbnailOperation(private val rootComponent: Component,
                                      private val fileDescriptor: FileDescriptor?,
                                      private val timeOutInSeconds: Int,
                                      val context: Context,
                                      private val screenSizeProvider: ScreenSizeProvider,
                                      private val bitmapLruCache: LruCache<String, Bitmap>) : SCRATCHBaseOperation<InputStream>() {
        // Fallback task that draws even if the async view never reports ready.
        private var readyStateTimeoutTimerTask: TimerTask? = null
        internal var readyStateToken: SCRATCHObservable.Token? = null
        // Milliseconds to wait before drawing, applied to both the ready path and the timeout
        // path.
        internal val appearAnimationBuffer = 160L
        private val subscriptionManager = SCRATCHSubscriptionManager()

        // Each screen-size emission starts a render on the UI thread, where views can be created
        // and attached. Success is dispatched only from the draw callback.
        override fun internalRun() {
            screenSizeProvider.getScreenSizeReadyObservable().observeOn(SCRATCHSynchronousQueue.getInstance()).subscribe { _, point ->
                ThreadUtil.runOnUiThread {
                    val path = fileDescriptor?.getPath()
                    val bitmap = getBitmap(point, path)
                    drawComponentViewOnBitmap(bitmap, point, timeOutInSeconds) {
                        val stream = convertBitmapToStream(bitmap)
                        dispatchSuccess(stream)
                    }
                }

            }
        }

        // Stops the readiness subscription, the pending timeout task and the activity
        // subscription, so no later draw runs.
        override fun cancel() {
            super.cancel()
            readyStateToken?.cancel()
            readyStateTimeoutTimerTask?.cancel()
            subscriptionManager.cancel()
        }

        internal fun convertBitmapToStream(bitmap: Bitmap): InputStream {
            val stream = ByteArrayOutputStream()
            // RGB_565 bitmaps carry no alpha, which JPEG cannot store anyway; quality is on the
            // 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, stream)
            return ByteArrayInputStream(stream.toByteArray())
        }

        private fun drawComponentViewOnBitmap(componentBitmap: Bitmap, size: Point, timeOutInSeconds: Int, callback: () -> Unit) {
            // Throws ClassCastException unless the context is the EditionsApplication.
            val actualContext = context as EditionsApplication
            val currentActivityObservable = actualContext.getCurrentActivity()
            currentActivityObservable
                    .filter(SCRATCHFilters.isNotNull())
                    .map { activity -> activity.window.decorView }
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager) { rootView, childSubscriptionManager -> drawComponentViewOnBitmap(rootView, childSubscriptionManager, componentBitmap, size, timeOutInSeconds, callback) }
        }

        // If create returns null, nothing is drawn and the callback never runs, so the operation
        // never dispatches.
        private fun drawComponentViewOnBitmap(rootView: View, subscriptionManager: SCRATCHSubscriptionManager, componentBitmap: Bitmap, size: Point, timeOutInSeconds: Int, callback: () -> Unit) {
            val view = create(context, null, rootComponent, false) ?: return

            // A new activity emission replaces any earlier wait, so two fallback draws cannot pile
            // up.
            readyStateToken?.cancel()
            readyStateTimeoutTimerTask?.cancel()

            val holder = FrameLayout(view.context)
            // EXACTLY specs force the measured size to the screen size, e.g. a 1080x1920 point
            // measures to 1080x1920.
            view.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.EXACTLY))
            val rootViewGroup = rootView as ViewGroup
            // Index 0 places the holder first in the decor view's drawing order, under its other
            // children.
            rootViewGroup.addView(holder, 0)
            // The holder removal is tied to the child subscription manager and posted, so it runs
            // on the root view's thread after the current work.
            subscriptionManager.add(object : SCRATCHCancelable {
                override fun cancel() {
                    rootView.post { rootView.removeView(holder) }
                }
            })
            // addView has given the holder default layout params, which are then sized to the
            // screen.
            val params = holder.layoutParams
            params.width = size.x
            params.height = size.y
            holder.addView(view)

            // Laying out directly gives the view bounds before draw, without waiting for a layout
            // pass.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            if (view is AsyncComponentView) {
                readyStateToken = view.readyState.isReady()
                        .observeOn(ComponentViewSyncDispatchQueue())
                        .subscribe { subscriptionToken, readyState ->
                            if (readyState == true) {
                                // Whichever of the ready path and the timeout runs first cancels
                                // the other's trigger before drawing.
                                view.postDelayed({
                                    readyStateTimeoutTimerTask?.cancel()
                                    subscriptionToken.cancel()
                                    drawOnCanvas(view, componentBitmap, rootView, holder, callback)
                                }, appearAnimationBuffer)
                            }
                        }

                // Draw anyway once the timeout elapses if the view never reports it is ready
                val timer = Timer("ImageServiceTimer", false)
                val timerTask = object : TimerTask() {
                    override fun run() {
                        view.postDelayed({
                            readyStateToken?.cancel()
                            drawOnCanvas(view, componentBitmap, rootView, holder, callback)
                        }, appearAnimationBuffer)
                    }
                }
                // Seconds become milliseconds, e.g. 5 gives 5000; the draw then lands about 160 ms
                // later on the view's thread.
                timer.schedule(timerTask, TimeUnit.MILLISECONDS.convert(timeOutInSeconds.toLong(), TimeUnit.SECONDS))

                readyStateTimeoutTimerTask = timerTask
            } else {
                // A view that is not async is assumed ready and drawn at once.
                drawOnCanvas(view, componentBitmap, rootViewGroup, holder, callback)
            }
        }

        // Paints the view into the bitmap, runs the callback that compresses and dispatches, then
        // cancels the operation's subscriptions to stop further renders.
        internal fun drawOnCanvas(componentView: View, componentBitmap: Bitmap, rootView: ViewGroup, holder: FrameLayout, callback: () -> Unit) {
            componentView.draw(Canvas(componentBitmap))
            callback()
            subscriptionManager.cancel()
        }

        // On a cache hit the size argument is ignored and the existing bitmap is returned, to be
        // drawn over. With a null path, a fresh uncached bitmap is made each time.
        private fun getBitmap(size: Point, path: String?): Bitmap {
            var cachedBitmap: Bitmap? = path?.let { bitmapLruCache.get(it) }
            if (cachedBitmap == null) {
                cachedBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.RGB_565)
                if (path != null) bitmapLruCache.put(path, cachedBitmap)
            }

            // Cannot be null here: it is either the cache hit or the bitmap just created.
            return cachedBitmap!!
        }

        companion object {
            private const val COMPRESSION_QUALITY = 95
        }
    }
}
