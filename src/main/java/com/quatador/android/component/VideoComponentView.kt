/*
 * Shows a video component as a full-size thumbnail image with a centered, white-tinted play button
 * on top. Assigning `component` resets the subscriptions, then binds the component, takes its tap
 * action and passes its style and thumbnail on to the image view. Releasing a touch over the play
 * button performs that action. Size changes reported by the thumbnail are relayed through
 * onParallaxableSizeChanged to whoever set it.
 */
package com.quatador.android.component

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.behavior.ParallaxBehavior
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.ImageComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.android.layout.helper.isInBound
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.components.control.action.Action
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta
import com.evtevia.kit.layout.ImageResources
import com.evtevia.kit.layout.evtevia.VideoComponent

class VideoComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AndroidComponentView, ParallaxBehavior.Parallaxable {
    override var component: Component? = null
        set(value) {
            // The old manager is cancelled and replaced before the new value is stored, so
            // subscriptions made for the previous component stop firing.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            field = value

            (value as? VideoComponent)?.let {
                setComponent(it)
                onTap = it.onTap
                update(it)
            }
        }
    override var subscriptionManager = SCRATCHSubscriptionManager()
    override var onParallaxableSizeChanged: ((width: Int, height: Int) -> Unit)? = null
    val titleImage = ImageComponentView(context)
    var playButton  = AppCompatImageView(context)
    var onTap: Action? = null

    init {
        addView(titleImage)
        titleImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(playButton)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        playButton.layoutParams = params
        playButton.isFocusable = true
        // The drawable lookup can return null, and then the button shows no image; SRC_IN paints
        // every opaque pixel of the icon white.
        playButton.setImageDrawable(ComponentViewResourceProvider.getDrawableResource(context, ImageResources.VIDEO_PLAY_BUTTON)?.apply {
            setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN)
        })
    }

    /**
     * ACTION_DOWN must be consumed, or the view would not receive the matching ACTION_UP. An UP is
     * consumed even when it lands outside the play button.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                // The event coordinates are relative to this view and are truncated to whole
                // pixels before the bounds check.
                if (playButton.isInBound(event.x.toInt(), event.y.toInt())) {
                    onTap?.perform()
                }
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    /**
     * The style is written into the thumbnail component before the thumbnail is handed to
     * titleImage, so the image view receives the already-styled component.
     */
    fun update(videoComponent: VideoComponent) {
        videoComponent.style?.let { videoComponent.thumbnail.updateField(ImageComponentMeta.style, it) }

        // The callback is installed before the thumbnail is assigned, and it reads
        // onParallaxableSizeChanged at the moment it is called, so a listener set later is still
        // reached.
        titleImage.onParallaxableSizeChanged = { width, height ->
            onParallaxableSizeChanged?.invoke(width, height)
        }
        titleImage.component = videoComponent.thumbnail
    }
}
