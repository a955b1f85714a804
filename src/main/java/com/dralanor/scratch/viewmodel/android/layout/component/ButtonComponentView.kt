/*
 * Renders a ButtonComponent as an AppCompatButton. Assigning `component` applies its font,
 * alignment and line settings once, then subscribes to image, enabled, selected and text changes,
 * each tied to the current subscription manager. The selection state picks the text, background
 * and tint colors, and each image or tint change goes through `redraw`, which loads the drawable,
 * tints it and invalidates. `onDraw` lets the button draw its text, then places the image either
 * centred or beside the text, using the text position, the padding and a 12dp gap. Detaching the
 * view or assigning another component cancels every subscription.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat

import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.ImageResource
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewRippleHelper
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.LabelComponentViewHelper
import com.dralanor.scratch.viewmodel.android.layout.helper.convertSize
import com.dralanor.scratch.viewmodel.android.layout.helper.dpToPx
import com.dralanor.scratch.viewmodel.android.layout.helper.isContent
import com.dralanor.scratch.viewmodel.android.layout.helper.setViewComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.toTypeFace
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment

class ButtonComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr), AndroidComponentView {
    /**
     * The old manager is cancelled and replaced before the new value is stored, so callbacks bound
     * to the previous component stop writing into this view. A value that is not a ButtonComponent
     * clears the subscriptions but keeps the earlier styling.
     */
    override var component: Component? = null
        set(value) {
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()
            field = value

            (value as? ButtonComponent)?.let { component ->
                this.setViewComponent(component)

                component.fontFace?.let { fontFace ->
                    typeface = fontFace.toTypeFace(context)
                }

                component.fontSize?.let { fontSize ->
                    this.textSize = fontSize.toFloat()

                    component.minimumFontSize?.let { minFont ->
                        if (!(component.width?.isContent() == true || component.height?.isContent() == true)) {
                            this.setMinimumFontSize(minFont, fontSize)
                        }
                    }
                }
                ComponentViewRippleHelper.setupHighlightedState(component, this)
                // Applies the unselected colors and tint first; the `selected` subscription below
                // may switch them afterwards.
                setSelectedState(false)

                (component.textPosition ?: component.childAlignment)?.let {
                    when (it) {
                        ChildAlignment.RIGHT -> gravity = Gravity.END
                        ChildAlignment.CENTER -> gravity = Gravity.CENTER
                        ChildAlignment.TOP -> gravity = Gravity.TOP
                        ChildAlignment.BOTTOM -> gravity = Gravity.BOTTOM
                        ChildAlignment.LEFT -> gravity = Gravity.START
                        ChildAlignment.CENTER_HORIZONTAL -> gravity = Gravity.CENTER_HORIZONTAL
                        ChildAlignment.CENTER_VERTICAL -> gravity = Gravity.CENTER_VERTICAL
                        else -> {}
                    }
                }

                ellipsize = TextUtils.TruncateAt.END
                component.numberOfLines?.let { maxLines = it }

                // The image, enabled and selected values are delivered on the UI thread queue,
                // while the text uses ComponentViewSyncDispatchQueue.
                component.observeOne(ButtonComponentMeta.imageResource)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(
                        object : SCRATCHObservableCallback<ImageResource?>(subscriptionManager) {
                            override fun onEvent(imageResource: ImageResource?) {
                                this@ButtonComponentView.imageResource = imageResource
                            }
                        }
                    )

                component.observeOne(ButtonComponentMeta.isEnabled).observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(
                        object : SCRATCHObservableCallback<Boolean?>(subscriptionManager) {
                            override fun onEvent(enabled: Boolean?) {
                                // A null value is ignored, so the button keeps its current enabled
                                // state.
                                enabled?.let {
                                    this@ButtonComponentView.isEnabled = it
                                }
                            }
                        }
                    )

                component.observeOne(ButtonComponentMeta.selected)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(
                        object : SCRATCHObservableCallback<Boolean?>(subscriptionManager) {
                            override fun onEvent(selected: Boolean?) {
                                selected?.let {
                                    this@ButtonComponentView.setSelectedState(it)
                                }
                            }
                        }
                    )

                component.observeOne(LabelComponentMeta.text)
                    .observeOn(ComponentViewSyncDispatchQueue())
                    .subscribe(
                        object : SCRATCHObservableCallback<String?>(subscriptionManager) {
                            override fun onEvent(text: String?) {
                                // The transform is read from the component captured when this
                                // subscription was made.
                                this@ButtonComponentView.text = LabelComponentViewHelper.transformText(text, component.transform)
                            }
                        }
                    )
            }
        }

    /**
     * Set by setSelectedState and read by redraw; assigning it directly does not trigger a redraw.
     */
    var tintColor: ComponentRGBColor? = null
    var imageResource: ImageResource? = null
        set(value) {
            field = value
            redraw()
        }
    /**
     * The gap between text and image, converted to pixels once when the view is built.
     */
    private val imagePadding = dpToPx(12f).toInt()
    var image: Drawable? = null
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, the view receives no more updates until a component is assigned again.
        subscriptionManager.cancel()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button is drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        image?.let { image ->
            val imageWidth = image.intrinsicWidth
            val imageHeight = image.intrinsicHeight

            // Centred by default: with width 200 and an image 48 wide, x = 76.
            var x = (width - imageWidth) / 2
            var y = (height - imageHeight) / 2

            if (hasTextAndImage()) {
                val textDrawSize = textDrawSize()
                val currentComponent = component as? ButtonComponent
                currentComponent?.let {
                    (currentComponent.textPosition ?: currentComponent.childAlignment)?.let {
                        when (it) {
                            // The image sits above text anchored at the bottom. For example,
                            // height 120, padding 10, text height 20, gap 36 and image 24 give y =
                            // 120 − 90 = 30.
                            ChildAlignment.BOTTOM -> y = height - (convertedSize(component?.bottomPadding()) + textDrawSize.height() + imagePadding + imageHeight)
                            ChildAlignment.TOP -> y = (convertedSize(component?.topPadding())) + textDrawSize.height() + imagePadding
                            // Left-aligned text is followed by the image, so x starts after the
                            // padding, the text width and the gap; RIGHT mirrors this, placing the
                            // image before the text.
                            ChildAlignment.LEFT -> x = (convertedSize(component?.leftPadding())) + textDrawSize.width() + imagePadding
                            ChildAlignment.RIGHT -> x = width - (convertedSize(component?.rightPadding()) + textDrawSize.width() + imagePadding + imageWidth)
                            else -> {}
                        }
                    }
                }
            }
            image.setBounds(x, y, x + imageWidth, y + imageHeight)
            image.draw(canvas)
        }
    }

    /**
     * Padding strings go through convertSize; a null size counts as 0.
     */
    fun convertedSize(size: String?) = size?.let { convertSize(it) } ?: 0

    fun hasTextAndImage() = image != null && text != null

    /**
     * Measures the glyph bounds of the current text with a new Paint that matches this view's text
     * size and typeface. The Rect stays empty when there is no text.
     */
    fun textDrawSize() =
        Rect().apply {
            text?.toString()?.let {
                Paint().apply {
                    textSize = this@ButtonComponentView.textSize
                    typeface = this@ButtonComponentView.typeface ?: Typeface.SANS_SERIF
                    color = Color.BLACK
                    style = Paint.Style.FILL
                }.getTextBounds(it, 0, it.length, this)
            }
        }

    /**
     * A null imageResource clears the image. If the provider returns no drawable, the previous
     * image is kept.
     */
    fun redraw() {
        if (imageResource == null) {
            this.image = null
            this.invalidate()
        }
        imageResource?.let {
            ComponentViewResourceProvider.getDrawableResource(
                context,
                it
            )?.let { drawable ->
                (tintColor)?.let {
                    // Tinting happens only when tintColor resolves to an Android color.
                    it.toAndroidColor()?.let { color ->
                        val tintWrappedDrawable = DrawableCompat.wrap(drawable).mutate()
                        DrawableCompat.setTint(tintWrappedDrawable, color)
                    }
                }
                this.image = drawable
                this.invalidate()
            }
        }
    }

    internal fun setSelectedState(selected: Boolean) {
        (component as? ButtonComponent)?.let {
            // Selected colors replace the normal ones only where they are set. A missing selected
            // tint falls back to the normal tint.
            if (!selected) {
                it.color?.toAndroidColor()?.let {
                    setTextColor(it)
                }
                it.backgroundColor?.toAndroidColor()?.let {
                    setBackgroundColor(it, component as Component)
                }
                tintColor = it.tintColor
            } else {
                it.selectedColor?.toAndroidColor()?.let {
                    setTextColor(it)
                }
                it.selectedBackgroundColor?.toAndroidColor()?.let {
                    setBackgroundColor(it, component as Component)
                }
                tintColor = it.selectedTintColor ?: it.tintColor
            }
        }
        // Redraws even when the component is not a ButtonComponent, so the current tint is always
        // re-applied.
        redraw()
    }

    private fun setBackgroundColor(color: Int, component: Component) {
        super.setBackgroundColor(color)
        // View.setBackgroundColor can replace the background drawable, so the highlight setup is
        // run again after every background change.
        ComponentViewRippleHelper.setupHighlightedState(component, this)
    }

    private fun setMinimumFontSize(minimumFontSize: Double, fontSize: Double) {
        // toInt truncates, so 11.7 becomes 11. The text then steps by 1 dip between the two
        // bounds, and any rejected configuration is ignored, leaving auto-size as it was.
        val minimumFontSizeUp = minimumFontSize.toInt()
        val fontSizeUp = fontSize.toInt()

        try {
            setAutoSizeTextTypeUniformWithConfiguration(
                minimumFontSizeUp,
                fontSizeUp,
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
        } catch (ignore: Exception) {
        }
    }
}
