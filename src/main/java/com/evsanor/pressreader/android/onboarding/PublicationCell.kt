/*
 * Builds one onboarding grid cell for a publication: a rounded image container holds the image, a
 * state-driven overlay, a subscribe button and an optional diagonal ribbon, and a two-line title
 * sits below it. The cell starts with the shared placeholder logo from resetImageContent and
 * switches to a real cover with setBitmap. Both calls set hasIssueImage, which adds a custom
 * drawable state that the children pick up through duplicate-parent-state. Every drawable-state
 * change also runs the press animation handler. An animator passed to onAnimatorCreated hides the
 * title while it runs and then fades the title back in.
 */
package com.evsanor.pressreader.android.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimatedStateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.onboarding.animation.WaveAnimationView
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.view.PRImageView
import com.evsanor.pressreader.android.view.RoundedDrawer
import com.evsanor.pressreader.android.view.RoundedFrameLayout

import kotlin.jvm.JvmStatic

class PublicationCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), WaveAnimationView {

  lateinit var image: PRImageView
  lateinit var imageContainer: RoundedFrameLayout
  lateinit var name: TextView
  lateinit var imageOverlay: FrameLayout
  lateinit var subscribeButton: AppCompatImageView

  /**
   * Stays null unless the OEM flag showFreeIconOnboarding is on when the cell is built, and in
   * that case showFreeRibbon does nothing.
   */
  private var ribbon: AppCompatTextView? = null

  /**
   * A real change triggers a drawable-state rebuild, so onCreateDrawableState adds or drops
   * state_with_image, and setting the same value again is ignored.
   */
  var hasIssueImage: Boolean = false
    set(value) {
      if (field != value) {
        field = value
        refreshDrawableState()
      }
    }

  /**
   * Used as the image's max height and as the placeholder's minimum height, so the cell keeps a
   * fixed size until a bitmap arrives.
   */
  val imageHeight: Int = context.resources
      .getDimensionPixelOffset(R.dimen.onboarding_grid_cell_image_height)

  var pressAnimationHandler: PressAnimationHandler = PressAnimationHandler(this, 0.95f)

  init {
    initialize()
  }

  private fun initialize() {
    // With gravity BOTTOM the image and title stack at the cell's bottom edge, and the image is
    // added first so it sits above the title.
    orientation = VERTICAL
    gravity = Gravity.BOTTOM
    addImage()
    addName()
  }

  private fun addImage() {
    imageContainer = RoundedFrameLayout(context).apply {
      // Duplicate parent state lets the container, overlay, button and ribbon follow the cell's
      // pressed, selected and with-image states.
      isDuplicateParentStateEnabled = true
      setCornerRadius(GlobalConfiguration.getDimensionSize(5).toFloat(), RoundedDrawer.Mode.ABSOLUTE)
    }

    image = PRImageView(context).apply {
      needFillVertically = false
      maxHeight = imageHeight
      setBackgroundColor(ContextCompat.getColor(context, R.color.publication_onboarding_image_bg))
      layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }

    // The image is added before the overlay, so the overlay draws on top of it.
    imageContainer.addView(image)

    imageOverlay = FrameLayout(context).apply {
      isDuplicateParentStateEnabled = true
      setBackgroundResource(R.drawable.publication_card_image_overlay_selector)
      layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
      )
    }

    imageContainer.addView(imageOverlay)

    subscribeButton = AppCompatImageView(context).apply {
      isDuplicateParentStateEnabled = true
      setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
      setImageResource(R.drawable.publication_subscribe_selector)
      scaleType = ImageView.ScaleType.CENTER
    }

    // Elevation exists only from Lollipop, and the button's higher value makes it cast a shadow
    // over the image.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      imageContainer.elevation = GlobalConfiguration.getDimensionSize(6).toFloat()
      subscribeButton.elevation = GlobalConfiguration.getDimensionSize(8).toFloat()
    }

    val size = GlobalConfiguration.getDimensionSize(32)
    val offset = GlobalConfiguration.getDimensionSize(10)

    // The button is pinned to the overlay's bottom-left corner, inset by the same offset from the
    // bottom and left edges.
    subscribeButton.layoutParams = FrameLayout.LayoutParams(size, size).apply {
      gravity = Gravity.BOTTOM
      bottomMargin = offset
      leftMargin = offset
    }

    imageOverlay.addView(subscribeButton)

    if (ServiceLocator.getInstance().appConfiguration.oemParams.showFreeIconOnboarding) {
      ribbon = createFreeRibbonView()
      imageOverlay.addView(ribbon)
    }

    imageContainer.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    addView(imageContainer)

    // The cell starts with the placeholder logo rather than an empty image.
    resetImageContent()
  }

  private fun createFreeRibbonView(): AppCompatTextView {
    return AppCompatTextView(context).apply {
      isDuplicateParentStateEnabled = true
      text = context.getString(R.string.ribbon_free)
      setTextColor(Color.WHITE)
      setBackgroundColor(resources.getColor(R.color.pressreader_main_green))
      maxLines = 1
      gravity = Gravity.CENTER
      ellipsize = TextUtils.TruncateAt.MARQUEE
      elevation = GlobalConfiguration.getDimensionSize(2).toFloat()
      // Auto-sizing shrinks the text to fit the ribbon's fixed height.
      TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
          TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

      val width = GlobalConfiguration.getDimensionSize(110)
      val height = GlobalConfiguration.getDimensionSize(18)

      // With RIGHT gravity and a negative right margin equal to its width, the ribbon first sits
      // just past the overlay's right edge, and the translation and rotation below then swing it
      // back across the corner.
      layoutParams = FrameLayout.LayoutParams(width, height).apply {
        rightMargin = -width
        gravity = Gravity.RIGHT
      }

      // Shift and rotate the ribbon so it runs diagonally across the top-right corner
      val cos = Math.cos(Math.toRadians(45.0))

      // If getDimensionSize returned 110, 18 and 5 unchanged, this gives -110·0.707 + 18·0.707 + 5
      // ≈ -60.1.
      translationX = (-width * cos + height * cos + GlobalConfiguration.getDimensionSize(5)).toFloat()
      // The ribbon is lifted by its own height, and then it rotates 45° about its top-left pivot.
      translationY = -height.toFloat()
      pivotX = 0f
      pivotY = 0f
      rotation = 45f
    }
  }

  /**
   * Resets the image to the centred shared logo at the minimum height and clears the with-image
   * state.
   */
  fun resetImageContent() {
    image.apply {
      adjustViewBounds = false
      minimumHeight = imageHeight
      scaleType = ImageView.ScaleType.CENTER
      setImageDrawable(logoDrawable)
    }
    hasIssueImage = false
    // Jumps drawables to the new state so no state-list transition plays after the content swap.
    refreshImageStates()
  }

  fun setBitmap(bitmap: Bitmap) {
    image.apply {
      // adjustViewBounds lets the view take the bitmap's aspect ratio, capped by maxHeight, and
      // the minimum height is cleared so the cover alone sets the height.
      adjustViewBounds = true
      minimumHeight = 0
      scaleType = ImageView.ScaleType.MATRIX
      setImageBitmap(bitmap)
    }
    hasIssueImage = true
    refreshImageStates()
  }

  private fun addName() {
    name = TextView(context).apply {
      setLTRLayoutDirection(this)
      setTextColor(Color.WHITE)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
      ellipsize = TextUtils.TruncateAt.END
      typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
      // Fixing both line counts at 2 gives every title the same height, so the cells in a row stay
      // aligned.
      maxLines = 2
      minLines = 2
      setShadowLayer(GlobalConfiguration.getDimensionSize(4).toFloat(), 0f,
          GlobalConfiguration.getDimensionSize(2).toFloat(),
          Color.argb(127, 0, 0, 0))
    }
    name.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val hPadding = resources
        .getDimensionPixelOffset(R.dimen.onboarding_grid_cell_text_horizontal_padding)
    val vPadding = GlobalConfiguration.getDimensionSize(7)
    name.setPadding(hPadding, vPadding, hPadding, 0)
    addView(name)
  }

  /**
   * Forces left-to-right layout whatever the locale's direction.
   */
  protected fun setLTRLayoutDirection(view: View) {
    ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR)
  }

  fun setName(name: CharSequence) {
    this.name.text = name
  }

  fun showFreeRibbon(show: Boolean) {
    ribbon?.apply {
      visibility = if (show) View.VISIBLE else View.GONE
    }
  }

  override fun drawableStateChanged() {
    super.drawableStateChanged()
    // Runs on every state change (pressed, selected, with-image) so the press animation follows
    // the current state.
    pressAnimationHandler.apply()
  }

  /**
   * Prepares the cell for reuse by zeroing both tags, restoring full opacity, deselecting it and
   * showing the placeholder again.
   */
  fun clear() {
    tag = 0
    image.tag = 0
    alpha = 1f
    isSelected = false
    resetImageContent()
  }

  fun refreshImageStates() {
    jumpDrawablesToCurrentState()
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    if (hasIssueImage) {
      // Reserves one extra slot, and mergeDrawableStates writes state_with_image into the first
      // free slot.
      val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 1)
      mergeDrawableStates(drawableState, stateWithIssueImage)
      return drawableState
    } else {
      return super.onCreateDrawableState(extraSpace)
    }
  }

  /**
   * This is declared below init, so it is still unset during construction, but it is only read
   * when hasIssueImage is true, and construction leaves that false.
   */
  private val stateWithIssueImage = intArrayOf(R.attr.state_with_image)

  override fun onAnimatorCreated(animator: Animator) {
    animator.addListener(object : AnimatorListenerAdapter() {

      // Hides the title while the animator runs.
      override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        name.alpha = 0f
      }

      override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        name.alpha = 1f
      }

      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Once the animation ends, the title fades back in over the same duration as the animator.
        name.animate()
            .setDuration(animator.duration)
            .alpha(1f)
            .start()
      }
    })
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun setSelected(selected: Boolean) {
    // Only for a cell with no parent on Lollipop and later: it sets the subscribe drawable's frame
    // directly (0 when selected, 1 when not), so no transition animation plays.
    if (parent == null
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && subscribeButton.drawable is AnimatedStateListDrawable
    ) {
      (subscribeButton.drawable as AnimatedStateListDrawable).selectDrawable(if (!selected) 1 else 0)
    }
    super.setSelected(selected)
  }

  companion object {

    /**
     * One instance shared by every cell, drawn half-transparent (128 of 255) with a fixed width.
     */
    @JvmStatic
    val logoDrawable = LogoLoaderDrawable().apply {
      alpha = 128
      setExplicitWidth(GlobalConfiguration.getDimensionSize(64))
    }
  }
}
