/*
 * Shows a floating menu over a book text selection, with a search entry and a row of color circles
 * built from highlightColors. Tapping a circle first sends a BookHighlightAction to the Listener
 * and then repaints the circles so that the tapped one is marked or unmarked. previousAction links
 * taps together, so repeated taps cycle through add, update and remove for the same highlight.
 * selectedImageViewId and imageViewIdToColor tie each color to its circle view. showAtLocation
 * places the window above, below or in the middle of the screen, based on the selection
 * rectangles.
 */
package com.evsanor.pressreader.android.publications.books.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.publications.books.model.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.model.HighlightColor
import com.evsanor.pressreader.android.publications.books.model.highlightColors

import io.flowpub.androidsdk.navigator.Rect
import io.flowpub.androidsdk.publication.Locator

/**
 * The popup is focusable and dismissing it drops the listener, so a dismissed instance sends no
 * further callbacks.
 */
class BookHighlightPopup(
    context: Context,
    private val content: BookHighlightContent,
    private var listener: Listener?
) :

    PopupWindow(context) {

    /**
     * Stays null until the first color tap. After that, each new action is derived from this one
     * instead of from content.selectedColor.
     */
    private var previousAction: BookHighlightAction? = null
    /**
     * Holds the generated id of the circle that currently shows the check mark, or
     * NO_SELECTED_COLOR_ID when no circle is marked.
     */
    private var selectedImageViewId = NO_SELECTED_COLOR_ID
    /**
     * Despite the name, the keys are colors and the values are the view ids generated in bind.
     */
    private val imageViewIdToColor = mutableMapOf<HighlightColor, Int>()
    /**
     * This is assigned in init before bind runs, because bind adds the circles to it.
     */
    private val colorContainer: LinearLayoutCompat

    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.book_highlights_popup, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // The transparent background leaves the inflated layout as the only visible part of the
        // window.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        colorContainer = contentView.findViewById(R.id.color_container)
        bind(contentView)
    }

    private fun bind(popupView: View) {
        // Search sends the selected text and then dismisses, which also clears the listener.
        popupView.findViewById<View>(R.id.search_text_view).setOnClickListener {
            listener?.onSearchClicked(content.text)
            dismiss()
        }
        // All three pieces of state are reset, so bind rebuilds the circles and the selection from
        // content alone.
        colorContainer.removeAllViews()
        imageViewIdToColor.clear()
        selectedImageViewId = NO_SELECTED_COLOR_ID
        val resources = popupView.context.resources
        highlightColors.forEach { color ->
            val colorImageView = ImageView(popupView.context)
            // A generated id lets refreshColorContainer find each circle again through
            // findViewById.
            colorImageView.id = ViewCompat.generateViewId()
            val imageViewLayoutParams = LinearLayoutCompat.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_width),
                resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_height)
            )
            imageViewLayoutParams.marginStart =
                resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            imageViewLayoutParams.marginEnd =
                resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            colorImageView.layoutParams = imageViewLayoutParams
            colorImageView.scaleType = ImageView.ScaleType.CENTER
            // This may set selectedImageViewId when the color equals content.selectedColor.
            setColorCircleDrawable(colorImageView, color)
            colorImageView.setOnClickListener { changeHighlightSelection(color) }
            imageViewIdToColor[color] = colorImageView.id
            colorContainer.addView(colorImageView)
        }
    }

    /**
     * Draws the starting state. Only the circle matching content.selectedColor gets the ring and
     * check icon, and when content.selectedColor is null every circle stays plain.
     */
    private fun setColorCircleDrawable(colorImageView: ImageView, color: HighlightColor) {
        val selectedColor = content.selectedColor
        if (selectedColor != null) {
            val isSelected = content.selectedColor == color
            colorImageView.background = getColorCircleDrawable(content.selectedColor, color)
            colorImageView.setImageDrawable(
                if (isSelected) ContextCompat.getDrawable(
                    contentView.context,
                    R.drawable.ic_highlight_selected
                ) else null
            )
            if (isSelected) {
                selectedImageViewId = colorImageView.id
            }
        } else {
            colorImageView.background = getColorCircleDrawable(null, color)
            colorImageView.setImageDrawable(null)
        }
    }

    /**
     * Returns the ringed version only when the two colors are equal, so passing null as
     * selectedColor always gives the plain circle.
     */
    private fun getColorCircleDrawable(
        selectedColor: HighlightColor?,
        color: HighlightColor
    ): LayerDrawable {
        return if (color == selectedColor) {
            getAppliedColorCircleDrawable(color)
        } else {
            getAvailableColorCircleDrawable(color)
        }
    }

    /**
     * Builds two oval layers: the bottom one is filled with the highlight color, and the top one
     * only gets a stroke in the popup's selected color, which draws the ring.
     */
    private fun getAppliedColorCircleDrawable(color: HighlightColor): LayerDrawable {
        val context = contentView.context

        val bottom = GradientDrawable()
        bottom.shape = GradientDrawable.OVAL
        bottom.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        bottom.setColor(Color.parseColor(color.hexColorCode))

        val top = GradientDrawable()
        top.shape = GradientDrawable.OVAL
        top.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        top.setStroke(
            context.resources.getDimensionPixelOffset(
                R.dimen.book_reader_highlight_popup_selected_color_stroke_width
            ), ContextCompat.getColor(context, R.color.book_reader_highlight_popup_selected)
        )
        return LayerDrawable(arrayOf(bottom, top))
    }

    private fun getAvailableColorCircleDrawable(color: HighlightColor): LayerDrawable {
        val bottom = GradientDrawable()
        bottom.shape = GradientDrawable.OVAL
        bottom.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        bottom.setColor(Color.parseColor(color.hexColorCode))
        return LayerDrawable(arrayOf(bottom))
    }

    /**
     * Mirrors a tap in the circles. Tapping the marked circle clears it. Tapping another circle
     * marks it and clears the one marked before. For example, if yellow is marked with id 5 and
     * blue (id 7) is tapped, blue gets the ring and check, yellow reverts to plain, and
     * selectedImageViewId becomes 7.
     */
    private fun refreshColorContainer(clickedOnColor: HighlightColor) {
        val nextSelectedImageView = imageViewIdToColor[clickedOnColor] ?: NO_SELECTED_COLOR_ID
        if (nextSelectedImageView == selectedImageViewId) {
            // remove
            val currentSelectedImageView =
                colorContainer.findViewById<ImageView>(selectedImageViewId)
            currentSelectedImageView.background = getColorCircleDrawable(null, clickedOnColor)
            currentSelectedImageView.setImageDrawable(null)
            selectedImageViewId = NO_SELECTED_COLOR_ID
        } else {
            // set selected and remove the previous selected if needed
            val nextSelectedImageView =
                colorContainer.findViewById<ImageView>(nextSelectedImageView)
            nextSelectedImageView.background =
                getColorCircleDrawable(clickedOnColor, clickedOnColor)
            nextSelectedImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    nextSelectedImageView.context,
                    R.drawable.ic_highlight_selected
                )
            )
            // Finds the color of the circle that was marked before by searching the map values.
            // When nothing was marked, no value equals NO_SELECTED_COLOR_ID, so no circle is
            // cleared.
            val previousColor =
                imageViewIdToColor.filterValues { it == selectedImageViewId }.keys.firstOrNull()
            if (previousColor != null) {
                // remove
                val currentSelectedImageView =
                    colorContainer.findViewById<ImageView>(selectedImageViewId)
                currentSelectedImageView.background =
                    getColorCircleDrawable(null, previousColor)
                currentSelectedImageView.setImageDrawable(null)
            }
            selectedImageViewId = nextSelectedImageView.id
        }
    }

    /**
     * Assert that we‘re tapping to one color at a time,
     * so we check that there is only one change in each mutation of the popup
     *
     * If we are tapping to the one which is selected then we remove the highlight,
     * otherwise we add/update
    */
    private fun changeHighlightSelection(clickedOnColor: HighlightColor) {
        // call creation of action first to create it based on the last change of the UI, and only then refresh the UI.
        listener?.performAction(createBookHighlightAction(clickedOnColor))
        // The action is computed from previousAction and content, not from the circles, so
        // repainting after the callback does not change what gets sent.
        refreshColorContainer(clickedOnColor)
    }

    /**
     * Works as a small state machine, and each result is stored as previousAction. For example,
     * with content.selectedColor yellow: tapping blue gives Update(blue), tapping blue again gives
     * Remove, and tapping green after that gives Add(green). Every action gets a fresh createdAt
     * timestamp.
     */
    private fun createBookHighlightAction(clickedOnColor: HighlightColor): BookHighlightAction {
        // The local copy lets the when branches smart-cast a mutable property.
        val previousAction = previousAction
        return when (previousAction) {
            is BookHighlightAction.Add,
            is BookHighlightAction.Update -> {
                val prevAddOrUpdateBookSingleHighlight = previousAction.bookSingleHighlight
                // Tapping the color just applied again removes that highlight. Any other color
                // updates it.
                if (prevAddOrUpdateBookSingleHighlight.color == clickedOnColor) {
                    BookHighlightAction.Remove(
                        prevAddOrUpdateBookSingleHighlight.copy(
                            createdAt =
                            System.currentTimeMillis()
                        )
                    ).also {
                        this@BookHighlightPopup.previousAction = it
                    }
                } else {
                    BookHighlightAction.Update(
                        prevAddOrUpdateBookSingleHighlight.copy(
                            color = clickedOnColor, createdAt =
                            System.currentTimeMillis()
                        )
                    ).also {
                        this@BookHighlightPopup.previousAction = it
                    }
                }
            }
            is BookHighlightAction.Remove -> {
                // After a removal, any tapped color re-adds the same highlight id, text and range
                // with the new color.
                BookHighlightAction.Add(
                    previousAction.bookSingleHighlight.copy(
                        color = clickedOnColor, createdAt =
                        System.currentTimeMillis()
                    )
                ).also {
                    this.previousAction = it
                }
            }
            else -> {
                // On the first tap the highlight is built from content. Whether it is an Add,
                // Update or Remove depends on whether the text was already highlighted and with
                // which color.
                val singleHighlight = BookSingleHighlight(
                    content.highlightId,
                    content.text,
                    content.start,
                    content.end,
                    clickedOnColor,
                    System.currentTimeMillis()
                )
                if (content.selectedColor != null) {
                    if (content.selectedColor != clickedOnColor) {
                        BookHighlightAction.Update(singleHighlight).also {
                            this.previousAction = it
                        }
                    } else {
                        BookHighlightAction.Remove(singleHighlight).also {
                            this.previousAction = it
                        }
                    }
                } else {
                    BookHighlightAction.Add(singleHighlight).also {
                        this.previousAction = it
                    }
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the listener means clicks that arrive after dismissal reach nothing.
        listener = null
    }

    /**
     * Expects rects in density-independent units and converts them to pixels. rects must not be
     * empty, because first() throws on an empty list.
     */
    fun showAtLocation(anchor: View?, rects: List<Rect>) {
        val density = (anchor?.context?.resources?.displayMetrics?.density ?: 1f).toDouble()
        // A selection spanning several rects takes its top from the first rect, and its bottom and
        // height from the last rect.
        val multiSelectionMode = rects.size > 1
        val top = (rects.first().y * density).toInt()
        val bottom = if (multiSelectionMode) (rects.last().y * density).toInt() else top
        val height =
            (if (multiSelectionMode) rects.last().height * density else rects.first().height * density).toInt()
        val width = (rects.first().width * density).toInt()
        val centralX = (rects.first().x * density).toInt()
        val screenWidth = GlobalConfiguration.getRealScreenWidth(anchor?.context)
        val displaySize = GlobalConfiguration.getAppUsableScreenSize(anchor?.context)
        // Without an anchor, the popup sizes and offsets all fall back to 0.
        val popupHeight =
            anchor?.context?.resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_height)
                ?: 0
        val popupWidth =
            anchor?.context?.resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_width)
                ?: 0
        val offsetYForTopAlignment =
            anchor?.context?.resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_offset_y_for_above_placement)
                ?: 0
        val offsetYForBottomAlignment =
            anchor?.context?.resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_offset_y_for_below_placement)
                ?: 0

        // There is room below when the space under the selection's last line and the below-offset
        // exceeds the popup height.
        val isRoomScreenBottom =
            (displaySize.y - bottom - height - offsetYForBottomAlignment > popupHeight)
        // The popup prefers above, then below, then the vertical middle. For example, with density
        // 2 and first rect y=100, top is 200. With popupHeight 120 and an above-offset of 20, 140
        // < 200, so offsetY = 200 - 60 - 20 = 120.
        val offsetY = when {
            (popupHeight + offsetYForTopAlignment) < top -> {
                top - popupHeight / 2 - offsetYForTopAlignment
            }
            isRoomScreenBottom -> {
                bottom + popupHeight / 2 + offsetYForBottomAlignment + height
            }
            else -> {
                displaySize.y / 2 - popupHeight / 2
            }
        }

        // For multi-line selections, the popup is centered between the leftmost rect x and the
        // furthest right edge, capped at the screen width. For example, minX 40, maxX 1000 and
        // popupWidth 400 give 20 + 500 - 200 = 320.
        val offsetX = if (multiSelectionMode) {
            val minX = rects.minByOrNull { it.x }.let { if (it == null) 0 else (it.x * density).toInt() }
            val maxX = rects.maxByOrNull {
                it.x * density + it.width * density
            }.let {
                if (it == null) screenWidth else (it.x * density + it.width * density).toInt()
            }.coerceAtMost(screenWidth)
            (maxX / 2 + minX / 2) - popupWidth / 2
        } else {
            // For a single rect, the popup is centered over it. For example, with centralX 300,
            // width 100, popupWidth 400 and screenWidth 1080, neither bound check is true, so
            // offsetX = 300 - (200 - 50) = 150.
            val viewPortCenterX = centralX + width / 2
            val isOutOfScreenRight = screenWidth - viewPortCenterX <= popupWidth / 2
            val isOutOfScreenLeft = centralX <= popupWidth / 2 - width / 2
            // The popup falls back to the rect's left edge only when centering overflows on both
            // sides.
            if (isOutOfScreenRight && isOutOfScreenLeft) {
                centralX
            } else {
                // center the popup over the selection
                centralX - (popupWidth / 2 - width / 2)
            }
        }

        // With NO_GRAVITY, the offsets are measured from the top-left of the window.
        showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY)
    }

    /**
     * performAction is called once per color tap, before the circles are repainted.
     */
    interface Listener {
        fun onSearchClicked(text: String)
        fun performAction(bookHighlightAction: BookHighlightAction)
    }

    /**
     * Each variant carries the full highlight, including its color and a fresh creation time.
     */
    sealed class BookHighlightAction(val bookSingleHighlight: BookSingleHighlight) {
        class Add(bookSingleHighlight: BookSingleHighlight) : BookHighlightAction(bookSingleHighlight)
        class Update(bookSingleHighlight: BookSingleHighlight) : BookHighlightAction(bookSingleHighlight)
        class Remove(bookSingleHighlight: BookSingleHighlight) : BookHighlightAction(bookSingleHighlight)
    }

    /**
     * selectedColor is the highlight's existing color, or null when the selected text has no
     * highlight yet.
     */
    class BookHighlightContent(
        val highlightId: String,
        val text: String,
        val start: Locator,
        val end: Locator,
        val selectedColor: HighlightColor?
    )

    companion object {
        /**
         * Serves as a sentinel for "no marked circle" in selectedImageViewId.
         */
        private const val NO_SELECTED_COLOR_ID = -1
    }
}
