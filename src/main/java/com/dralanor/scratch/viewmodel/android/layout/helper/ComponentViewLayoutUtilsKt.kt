/*
 * Turns component layout properties (size strings, alignment, colors, corner radius, border,
 * shadow, fonts) into Android view state. Sizes pass through convertSize. It resolves a computed
 * expression, a wrap or match sentinel, or a plain number of dp converted to pixels. The
 * layout-param helpers change only views whose params already have the matching type, and return
 * silently otherwise. Typefaces come from the provider registered with ComponentViewFontManager
 * and are memoized in a global map.
 */
@file:JvmName("ComponentViewLayoutUtilsKt")

package com.dralanor.scratch.viewmodel.android.layout.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dralanor.scratch.viewmodel.android.layout.computation.getComputation
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment

import java.util.HashMap

/**
 * Shared across the process and filled only by toTypeFace, and only with non-null typefaces;
 * nothing in this file ever clears it.
 */
var cachedFontResource = HashMap<FontResource, Typeface>()

fun dpToPx(view: View, dp: Float): Float {
    return dpToPx(view.resources, dp)
}

fun View.dpToPx(dp: Number): Float = dpToPx(this, dp.toFloat())

fun dpToPx(context: Context, dp: Float): Float {
    return dpToPx(context.resources, dp)
}

/**
 * All dpToPx overloads end here; applyDimension multiplies dp by the display density, e.g. 16dp at
 * density 2.0 gives 32f px.
 */
fun dpToPx(resources: Resources, dp: Float): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
)

/**
 * Only LinearLayout params carry a weight, so any other params type is left unchanged; a null
 * weight resets it to 0, and reassigning layoutParams requests a new layout.
 */
fun applyWeight(view: View, weight: Float?) {
    val p = view.layoutParams as? LinearLayout.LayoutParams ?: return
    p.weight = weight ?: 0f
    view.layoutParams = p
}

fun applyAlignment(
    view: View,
    alignment: com.dralanor.scratch.viewmodel.layout.component.properties.Alignment?,
    verticalAlignment: com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment?
) {
    val p = view.layoutParams as? FrameLayout.LayoutParams ?: return
    // The horizontal part overwrites any earlier gravity, and a null alignment gives NO_GRAVITY
    // (0).
    p.gravity = alignment?.let { alignment ->
        when (alignment) {
            com.dralanor.scratch.viewmodel.layout.component.properties.Alignment.LEFT -> Gravity.START
            com.dralanor.scratch.viewmodel.layout.component.properties.Alignment.CENTER -> Gravity.CENTER_HORIZONTAL
            com.dralanor.scratch.viewmodel.layout.component.properties.Alignment.RIGHT -> Gravity.END
            else -> Gravity.NO_GRAVITY
        }
    } ?: Gravity.NO_GRAVITY

    // The vertical part is OR'd in, e.g. CENTER with BOTTOM gives CENTER_HORIZONTAL | BOTTOM.
    p.gravity = p.gravity or (verticalAlignment?.let { verticalAlignment ->
        when (verticalAlignment) {
            com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment.TOP -> Gravity.TOP
            com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment.CENTER -> Gravity.CENTER_VERTICAL
            com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment.BOTTOM -> Gravity.BOTTOM
            else -> Gravity.NO_GRAVITY
        }
    } ?: Gravity.NO_GRAVITY)
    view.layoutParams = p
}

/**
 * A null alignment leaves the current gravity alone, and groups that are neither RelativeLayout
 * nor LinearLayout are ignored.
 */
fun applyChildAlignment(viewGroup: ViewGroup, alignment: ChildAlignment?) {
    if (alignment != null) {
        val gravity = gravityFromChildAlignment(alignment)
        (viewGroup as? RelativeLayout)?.gravity = gravity
        (viewGroup as? LinearLayout)?.gravity = gravity
    }
}

/**
 * Horizontal values map to START and END rather than LEFT and RIGHT, so they flip in right-to-left
 * layouts.
 */
fun gravityFromChildAlignment(childAlignment: ChildAlignment): Int {
    return when (childAlignment) {
        ChildAlignment.TOP -> Gravity.TOP
        ChildAlignment.CENTER_VERTICAL -> Gravity.CENTER_VERTICAL
        ChildAlignment.BOTTOM -> Gravity.BOTTOM
        ChildAlignment.LEFT -> Gravity.START
        ChildAlignment.CENTER_HORIZONTAL -> Gravity.CENTER_HORIZONTAL
        ChildAlignment.RIGHT -> Gravity.END
        ChildAlignment.CENTER -> Gravity.CENTER
    }
}

fun applyCornerRadiusAndBorder(
    view: View,
    cornerRadius: String?,
    backgroundColor: com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor?,
    borderWidth: String?,
    borderColor: com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor?
) {
    var radius = 0f
    // cornerRadius must parse as a float in dp, since toFloat throws otherwise.
    cornerRadius?.let { cornerRadius ->
        radius = cornerRadius.toFloat()
        val viewOutlineProvider = object : ViewOutlineProvider() {
            // The outline is computed from the view's size at outline time, so the rounded clip
            // follows later resizes.
            override fun getOutline(viewOutlined: View?, outline: Outline?) {
                if ((viewOutlined != null) && (outline != null)) {
                    outline.setRoundRect(0, 0, viewOutlined.width, viewOutlined.height, dpToPx(view, radius))
                }
            }
        }
        view.outlineProvider = viewOutlineProvider
        view.clipToOutline = true
    }

    backgroundColor?.toAndroidColor()?.let { view.setBackgroundColor(it) }

    // The border width goes through convertSize, so "2" becomes pixels and a non-numeric width
    // becomes 0.
    val borderWidthValue = convertSize(view, borderWidth ?: "0")
    // Without a parseable border color no border drawable is built, and only the radius and
    // background take effect.
    val androidBorderColor = borderColor?.toAndroidColor() ?: return
    val shapeDrawable = GradientDrawable()
    // The stroke uses the same radius as the clip, so the border follows the rounded corners.
    shapeDrawable.cornerRadius = dpToPx(view, radius)
    shapeDrawable.setStroke(borderWidthValue, androidBorderColor)

    // From API 23 the stroke sits in the foreground over the untouched background. Earlier
    // versions replace the background, so the fill color is copied in. Padding is raised to at
    // least the border width, e.g. a 4px border with 2px padding gives 4px, so content does not
    // cover the stroke.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        view.foreground = shapeDrawable
    } else {
        backgroundColor?.toAndroidColor()?.let { shapeDrawable.setColor(it) }
        view.background = shapeDrawable
        view.setPadding(
            Math.max(borderWidthValue, view.paddingLeft),
            Math.max(borderWidthValue, view.paddingTop),
            Math.max(borderWidthValue, view.paddingRight),
            Math.max(borderWidthValue, view.paddingBottom)
        )
    }
}

/**
 * The shadow string is an elevation in dp. A white background is set when no color is given,
 * because the default outline, and with it the shadow, comes from the background.
 */
fun applyShadow(view: View, shadow: String?, backgroundColor: Int?) {
    shadow ?: return

    if (backgroundColor == null) {
        view.setBackgroundColor(Color.WHITE)
    }

    view.elevation = dpToPx(view, shadow.toFloat())
}

/**
 * Nothing happens for a null width or a view without layoutParams; applyHeight follows the same
 * rules.
 */
fun applyWidth(view: View, width: String?) {
    width ?: return
    view.layoutParams?.let { layoutParams ->
        layoutParams.width = convertSize(view, width)
        view.layoutParams = layoutParams
    }
}

fun applyHeight(view: View, height: String?) {
    height ?: return
    view.layoutParams?.let { layoutParams ->
        layoutParams.height = convertSize(view, height)
        view.layoutParams = layoutParams
    }
}

@JvmName("convertSizeOfView")
fun View.convertSize(size: String): Int = convertSize(this, size)

fun String.convertSize(view: View): Int = convertSize(view, this)

/**
 * Computed expressions are checked first, then the wrap and match sentinels, then a plain number.
 * For example, "12" at density 3 gives 36px, and a non-numeric string ends in
 * NumberFormatException and returns 0.
 */
fun convertSize(view: View, size: String): Int {
    return try {
        var finalSize = sizeForSizeString(size)
        finalSize = when {
            size.isComputed() -> Math.round(compute(view, size)).toInt()
            finalSize != 0 -> finalSize // Wrap content or match parent (-2 or -1)
            else -> dpToPx(view, size.toFloat()).toInt()
        }
        finalSize
    } catch (e: NumberFormatException) {
        0
    }
}

/**
 * Drops COMPUTATION_PREFIX and the final character, then splits the remainder on parentheses. A
 * remainder like key(value) gives key and value, and an unknown key yields 0.0.
 */
fun compute(view: View, computationString: String): Double {
    val finalStringComputation = computationString.substring(
        LayoutConstants.COMPUTATION_PREFIX.length,
        computationString.length - 1
    )

    val params = finalStringComputation.split("(", ")")
    val key = if (params.isNotEmpty()) params[0] else ""
    val value = if (params.size > 1) params[1] else ""

    return getComputation(key)?.compute(view, value) ?: 0.0
}

/**
 * -2 and -1 match ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT, and 0 means a plain
 * number; a null size also gives 0.
 */
fun sizeForSizeString(size: String?): Int {
    return when {
        size == null -> 0
        size.isContent() -> -2
        size.isParent() -> -1
        else -> 0
    }
}

fun ComponentRGBColor.toAndroidColor(): Int? {
    // Returns null when the color string cannot be parsed
    return try {
        Color.parseColor(this.rgb())
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * The cache is checked first, so the provider is asked only on a miss. A null result is not
 * stored, so the provider is asked again next time. The context of the first successful call
 * decides the cached typeface.
 */
fun FontResource.toTypeFace(context: Context): Typeface? {
    cachedFontResource[this]?.let {
        return it
    }
    val resource = ComponentViewFontManager.provider().typefaceFromResource(this, context)
    resource?.let { cachedFontResource[this] = it }

    return resource
}

/**
 * getDrawingRect is local to the view, and offsetting it by x and y moves it into the parent's
 * coordinates, so the point must be given in that space.
 */
fun View.isInBound(screenX: Int, screenY: Int): Boolean {
    val outRect = Rect()
    this.getDrawingRect(outRect)
    outRect.offset(this.x.toInt(), this.y.toInt())
    return outRect.contains(screenX, screenY)
}
