/*
 * Shows a full-screen pager of article images whose IDs, plus the issue date, slug and page used
 * for analytics, are read from the arguments bundle. The adapter is attached only after the first
 * global layout, so the measured pager width can be handed to every image load task. The prev and
 * next buttons and the slideshow change pages by animating a fake drag across one page width. Play
 * posts a readiness check that polls until the primary page's image has a drawable, then schedules
 * an advance; each advance re-arms the check until the last page is near. A single tap on an
 * image, and destroying the view, both cancel the two pending runnables.
 */
package com.evsanor.pressreader.android

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager
import com.evsanor.pressreader.android.core.graphics.LoadGalleryItemTask
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.newspaperview.R
import com.evsanor.pressreader.android.view.TouchImageView
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

class ArticleImageGalleryViewController(arguments: Bundle) : BaseViewController(arguments) {

    /**
     * The constructor throws if the bundle lacks any of the four extras, because each read is
     * forced non-null.
     */
    private val resourceIds: ArrayList<String> = args.getStringArrayList(EXTRA_RESOURCE_IDS)!!
    private val issueDate: String
    private val issueSlug: String
    private val issuePage: String
    private val analyticsService: AnalyticsService = ServiceLocator.getInstance().analyticsTracker

    /**
     * Stays 0 until initGalleryView runs after the first layout pass.
     */
    private var itemCount = 0
    lateinit var mGallery: ViewPager
    private lateinit var bottomPanel: View
    /**
     * Stays 0 until the first layout, then holds the pager width that each LoadGalleryItemTask
     * receives.
     */
    var pageWidth = 0
    private val handler = Handler()
    private lateinit var checkReadyRunnable: Runnable

    init {
        issueDate = args.getString(EXTRA_NEWSPAPER_DATE)!!
        issueSlug = args.getString(EXTRA_NEWSPAPER_SLUG)!!
        issuePage = args.getString(EXTRA_NEWSPAPER_PAGE)!!
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup,
                              savedViewState: Bundle?): View {

        // Polls every 200 ms until the current page shows an image. For example, an image that
        // appears at 500 ms is seen by the check at 600 ms, and the slide advances at about 3600
        // ms.
        checkReadyRunnable = Runnable {
            if (isCurrentImageLoaded()) {
                handler.removeCallbacks(mPlayGallery)
                handler.postDelayed(mPlayGallery, GALLERY_PLAY_SLIDE_INTERVAL.toLong())
            } else
                handler.postDelayed(checkReadyRunnable, 200)
        }

        val view = inflater.inflate(R.layout.article_image_gallery, container, false)
        mGallery = view.findViewById<View>(R.id.article_gallery) as ViewPager
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so the width capture and adapter setup run once, not
                // on every later layout.
                view.viewTreeObserver.removeGlobalOnLayoutListener(this)

                pageWidth = mGallery.width
                initGalleryView()
            }
        })

        bottomPanel = view.findViewById(R.id.playback_control_bar)
        view.findViewById<ImageView>(R.id.playback_control_prev).setOnClickListener { selectItem(-1) }
        view.findViewById<ImageView>(R.id.playback_control_next).setOnClickListener { selectItem(1) }

        val playButton = view.findViewById<View>(R.id.playback_control_play) as ImageView
        playButton.setOnClickListener {
            analyticsService.richMediaTracking(MediaContent.MediaContentType.imageGallery,
                    "pauseReStart", issueDate, issueSlug, issuePage)
            // Starting playback also fades the control bar in or out.
            changeToolbarVisibility()
            playButton.handler.post(checkReadyRunnable)
        }

        val dismissView = view.findViewById<View>(R.id.dialog_background)
        // findViewById returns null when the layout has no such view, so the click handler is set
        // only if the background exists.
        dismissView?.setOnClickListener { finish() }

        return view
    }

    override fun onDestroyView(view: View) {
        // Both runnables are removed so no queued poll or advance touches the pager after its
        // views are gone.
        handler.removeCallbacks(checkReadyRunnable)
        handler.removeCallbacks(mPlayGallery)
        super.onDestroyView(view)
    }

    fun initGalleryView() {
        itemCount = resourceIds.size
        // The item count and the adapter are both taken from the same resourceIds list, so the
        // bounds checks in selectItem match the pager's page count.
        mGallery.adapter = GalleryPagerAdapter(resourceIds)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun close(view: View) {
        finish()
    }

    /**
     * This is an inner class so its pages can reach pageWidth, onSingleTap and the analytics
     * fields of the controller.
     */
    inner class GalleryPagerAdapter(private val mGalleryLinks: ArrayList<String>) : PagerAdapter() {
        /**
         * Holds the object last passed to setPrimaryItem. isCurrentImageLoaded reads it to decide
         * whether playback may advance.
         */
        var currentView: View? = null
            private set

        override fun getCount(): Int {
            return mGalleryLinks.size
        }

        override fun instantiateItem(parent: ViewGroup, position: Int): Any {
            // The inflated view is attached by hand and returned as the page key, which is what
            // the identity check in isViewFromObject expects.
            val view: View? = LayoutInflater.from(parent.context).inflate(R.layout.article_image, parent, false)
            parent.addView(view)

            val touchImage   = view!!.findViewById<TouchImageView>(R.id.image)
            touchImage.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // A confirmed single tap pauses playback and toggles the control bar.
                    onSingleTap()
                    return false
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return false
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return false
                }
            })

            // This fires whenever the pager creates the page, which can happen more than once per
            // page. "complete" is sent from setPrimaryItem once the last page is on screen.
            when (position) {
                0 -> analyticsService.richMediaTracking(MediaContent.MediaContentType.imageGallery,
                        "firstStart", issueDate, issueSlug, issuePage)
            }

            // Loads the image for this position asynchronously into the page, sized by the width
            // measured at layout.
            ImageLoaderManager.getInstance().execute(LoadGalleryItemTask(touchImage, mGalleryLinks[position], pageWidth))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            // The pager calls this repeatedly for the same page, so the identity check sends
            // "complete" only when the last page newly becomes primary. With 5 images that happens
            // at position 4. A one-image gallery never sends it, because position 0 is excluded.
            if (position == mGalleryLinks.size - 1 && position != 0 && currentView !== obj)
                analyticsService.richMediaTracking(MediaContent.MediaContentType.imageGallery,
                        "complete", issueDate, issueSlug, issuePage)
            currentView = obj as View
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }


    // region Play/Pause control
    private fun selectItem(direction: Int): Boolean {
        // At either end the method returns false without animating. Any direction other than -1 or
        // 1 does nothing and returns true.
        val currentItem = mGallery.currentItem
        when (direction) {
            -1 -> // decrement
                if (currentItem == 0) {
                    // first item
                    return false
                } else {
                    animatePagerTransition(mGallery, false)
                }

            1 -> // increment
                if (currentItem == itemCount - 1) {
                    // last item
                    return false
                } else {
                    animatePagerTransition(mGallery, true)
                }
        }
        return true
    }

    private val mPlayGallery = Runnable {
        selectItem(1)
        // The position is read right after the transition starts. If the pager still reports 3
        // with 5 items, 3 + 1 < 4 fails, so the chain stops once this move reaches the last page.
        if (getCurrentPosition() + 1 < itemCount - 1) {
            handler.removeCallbacks(checkReadyRunnable)
            // The 950 ms delay lets the 750 ms page animation finish before polling resumes.
            handler.postDelayed(checkReadyRunnable, (ANIMATION_DURATION + 200).toLong())
        } else
            handler.removeCallbacks(checkReadyRunnable)
    }

    private fun animatePagerTransition(viewPager: ViewPager, forward: Boolean) {
        // The animator runs absolute offsets from 0 to one page width. The update listener turns
        // them into per-frame deltas for fakeDragBy.
        val animator = ValueAnimator.ofInt(0, viewPager.width)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Ending the fake drag lets the pager settle on the nearest page. The adapter is
                // then notified to refresh.
                viewPager.endFakeDrag()
                if (viewPager.adapter != null)
                    viewPager.adapter!!.notifyDataSetChanged()
            }

            override fun onAnimationCancel(animation: Animator) {
                viewPager.endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Each call gets its own listener, so this running total starts at 0 for every
            // transition.
            private var oldDragPosition = 0
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val dragPosition = animation.animatedValue as Int
                val dragOffset   = dragPosition - oldDragPosition
                oldDragPosition  = dragPosition

                // beginFakeDrag returns false while a drag is already underway, so calling it each
                // frame is harmless once the drag has begun.
                viewPager.beginFakeDrag()
                // Negative deltas move forward. For example, frame values 0 and then 120 on a
                // forward move give fakeDragBy(-120).
                viewPager.fakeDragBy(((if (forward) -1 else 1) * dragOffset).toFloat())
            }
        })
        animator.duration = ANIMATION_DURATION.toLong()
        // The drag begins before the animator starts, so the first update already has an active
        // fake drag.
        viewPager.beginFakeDrag()
        animator.start()
    }

    private fun changeToolbarVisibility() {
        // Only an exact alpha of 1 counts as visible. At a mid-fade alpha such as 0.4, the bar
        // snaps to 0 and then fades in to 1 over 500 ms.
        val isVisible = bottomPanel.alpha == 1f
        ObjectAnimator.ofFloat(bottomPanel, "alpha", if (isVisible) 1f else 0f, if (isVisible) 0f else 1f)
                .setDuration(500).start()
    }

    private fun isCurrentImageLoaded(): Boolean {
        val adapter = mGallery.adapter as GalleryPagerAdapter
        // Returns false until a page has become primary and its image view holds a drawable.
        val currentView = adapter.currentView
        val imageView = currentView?.findViewById<TouchImageView>(R.id.image)
        return imageView?.drawable != null
    }

    private fun getCurrentPosition(): Int {
        return mGallery.currentItem
    }

    fun onSingleTap() {
        // Cancels both the pending readiness poll and the pending advance, which stops playback
        // until Play is pressed again.
        handler.removeCallbacks(checkReadyRunnable)
        handler.removeCallbacks(mPlayGallery)
        changeToolbarVisibility()
    }
    // endregion

    companion object {
        const val EXTRA_RESOURCE_IDS = "resource_ids"
        const val EXTRA_NEWSPAPER_DATE = "NEWSPAPER_DATE"
        const val EXTRA_NEWSPAPER_SLUG = "NEWSPAPER_SLUG"
        const val EXTRA_NEWSPAPER_PAGE = "NEWSPAPER_PAGE"

        /**
         * The page transition lasts 750 ms. Each slide is shown for 3000 ms after its image is
         * ready.
         */
        private const val ANIMATION_DURATION         = 750
        private const val GALLERY_PLAY_SLIDE_INTERVAL = 3000 //3 sec
    }
}
