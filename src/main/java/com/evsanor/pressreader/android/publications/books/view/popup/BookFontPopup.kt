/*
 * Builds a focusable popup of book-reader display controls and forwards each user choice to a
 * Listener as a string or enum value. Construction runs in three stages in order. The first init
 * inflates the layout and sizes the window, the property initializers find views in that layout,
 * and the last init wires the click handlers and font rows. The owner pushes the current state in
 * through the set...Selected methods, which change only how the buttons look and do not call the
 * listener. Dismissing notifies the listener once, unless a font-family tap is handing off to
 * another popup, and then drops the listener.
 */
package com.evsanor.pressreader.android.publications.books.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.reader.books.BookLineHeight
import com.evsanor.pressreader.android.core.reader.books.BookTextAlignment
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.books.R
import com.evsanor.pressreader.android.utils.extensions.isLandscape

class BookFontPopup(
    context: Context,
    private var listener: Listener?
) : PopupWindow(context) {

    /**
     * Every call goes through the nullable listener field, so no callback fires after dismiss has
     * cleared it.
     */
    interface Listener {
        fun onLineHeightChanged(lineHeight: BookLineHeight)
        fun onTextAlignmentChanged(textAlignment: BookTextAlignment)
        fun onSpreadModeChanged(spreadMode: String)
        fun onReadingModeChanged(readingMode: String)
        fun onFontPopupClosed()
        fun onTapFontFamily()
        fun onTapFontIncrease()
        fun onTapFontDecrease()
    }

    /**
     * Set only by a font-family tap and never reset, so afterwards dismiss skips onFontPopupClosed
     * for this instance.
     */
    private var isSwitchingToAnotherPopup: Boolean = false

    // The content view must be set before the views below are looked up
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_font_popup, null)

        val screenSize = GlobalConfiguration.getAppUsableScreenSize(context)
        // Each side is capped at the usable screen size. For example, a 400 px width dimension on
        // a 360 px wide screen gives a 360 px popup, and height is capped the same way.
        width = context.resources.getDimension(R.dimen.book_reader_font_popup_width).toInt().coerceAtMost(screenSize.x)
        height = context.resources.getDimension(R.dimen.book_reader_font_popup_height).toInt().coerceAtMost(screenSize.y)
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private val readingModeDayButton: RadioButton = contentView.findViewById(R.id.readingmode_day)
    private val readingModeSepiaButton: RadioButton = contentView.findViewById(R.id.readingmode_sepia)
    private val readingModeNightButton: RadioButton = contentView.findViewById(R.id.readingmode_night)

    private val spreadModeDelimiter: View = contentView.findViewById(R.id.spreadmode_delimiter)
    private val spreadMode: View = contentView.findViewById(R.id.spreadmode)
    private val spreadModeAuto: RadioButton = contentView.findViewById(R.id.spreadmode_auto)
    private val spreadModeOneColumn: RadioButton = contentView.findViewById(R.id.spreadmode_single)
    private val spreadModeTwoColumns: RadioButton = contentView.findViewById(R.id.spreadmode_double)

    /**
     * Both alignment buttons start inactive, and only setTextAlignmentSelected or a click
     * activates one.
     */
    private val alignmentLeft: ImageButton = contentView.findViewById<ImageButton>(R.id.alignment_left_image_button).apply {
        isActivated = false
    }
    private val alignmentJustify: ImageButton = contentView.findViewById<ImageButton>(R.id.alignment_justify_image_button).apply {
        isActivated = false
    }


    /**
     * Unknown strings leave every button as it was. Checking a button in code does not run its
     * click listener, so the listener is not told.
     */
    fun setReadingModeSelected(mode: String) {
        when (mode) {
            "day"   -> readingModeDayButton
            "sepia" -> readingModeSepiaButton
            "night" -> readingModeNightButton
            else    -> null
        }?.let {
            it.isChecked = true
        }
    }

    /**
     * Maps the clicked view back to the same strings setReadingModeSelected accepts, so values
     * round-trip between owner and popup.
     */
    private fun onReadingModeButtonClicked(button: View) {
        when (button) {
            readingModeDayButton    -> "day"
            readingModeSepiaButton  -> "sepia"
            readingModeNightButton  -> "night"
            else                    -> null
        }?.let {
            listener?.onReadingModeChanged(it)
        }
    }

    fun setSpreadModeSelected(mode: String) {
        when (mode) {
            "auto"   -> spreadModeAuto
            "single" -> spreadModeOneColumn
            "double" -> spreadModeTwoColumns
            else     -> null
        }?.let {
            it.isChecked = true
        }
    }

    /**
     * Only activates the matching button and never clears the other, so it relies on both starting
     * inactive. Alignments other than LEFT and JUSTIFY change nothing.
     */
    fun setTextAlignmentSelected(alignment: BookTextAlignment) {
        when (alignment) {
            BookTextAlignment.LEFT    -> alignmentLeft
            BookTextAlignment.JUSTIFY -> alignmentJustify
            else                      -> null
        }?.let {
            it.isActivated = true
        }
    }

    fun setTextSpacingSelected(lineHeight: Float) {
    }

    private fun onSpreadModeButtonClicked(button: View) {
        when (button) {
            spreadModeAuto          -> "auto"
            spreadModeOneColumn     -> "single"
            spreadModeTwoColumns    -> "double"
            else                    -> null
        }?.let {
            listener?.onSpreadModeChanged(it)
        }
    }


    private fun onTextAlignmentButtonClicked(button: View) {
        when (button) {
            // Activating one button and deactivating the other keeps at most one highlighted
            // before the listener is told.
            alignmentLeft    -> {
                alignmentLeft.isActivated = true
                alignmentJustify.isActivated = false
                listener?.onTextAlignmentChanged(BookTextAlignment.LEFT)
            }
            alignmentJustify -> {
                alignmentJustify.isActivated = true
                alignmentLeft.isActivated = false
                listener?.onTextAlignmentChanged(BookTextAlignment.JUSTIFY)
            }
        }
    }

    private fun unSelectTextSpacingButton() {
    }

    private fun onTextSpacingButtonClicked(button: View) {
    }

    private fun bind(view: View) {
        // The spread mode controls and their divider appear only on tablets. On phones the buttons
        // stay bound but hidden.
        spreadModeDelimiter.visibility = if (GlobalConfiguration.isTablet()) View.VISIBLE else View.GONE
        spreadMode.visibility = if (GlobalConfiguration.isTablet()) View.VISIBLE else View.GONE
        spreadModeAuto.setOnClickListener(::onSpreadModeButtonClicked)
        spreadModeOneColumn.setOnClickListener(::onSpreadModeButtonClicked)
        spreadModeTwoColumns.setOnClickListener(::onSpreadModeButtonClicked)
        readingModeDayButton.setOnClickListener(::onReadingModeButtonClicked)
        readingModeNightButton.setOnClickListener(::onReadingModeButtonClicked)
        readingModeSepiaButton.setOnClickListener(::onReadingModeButtonClicked)
        alignmentJustify.setOnClickListener(::onTextAlignmentButtonClicked)
        alignmentLeft.setOnClickListener(::onTextAlignmentButtonClicked)

        val selectedFontFamily = ServiceLocator.getInstance().userSettings.booksFontFamily

        // Uses the non-short-circuit Boolean or, so every font row gets its visibility set even
        // after a match. With the selected family "neutral", only the neutral row is shown and
        // clickable, and the default row is hidden.
        var isHandled = false
        view.findViewById<TextView>(R.id.fontstyle_libre_baskerville).run {
            typeface = Typeface.createFromAsset(view.context.assets, "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf")
            isHandled = isHandled or bindFontIfSelected("Libre Baskerville", selectedFontFamily)
        }
        listOf("old-style", "neutral", "humanist", "monospace").forEachIndexed { index, s ->
            val resId = intArrayOf(R.id.fontstyle_oldStyle, R.id.fontstyle_neutral, R.id.fontstyle_humanist, R.id.fontstyle_monospace)[index]
            val textView: TextView = view.findViewById(resId)
            isHandled = isHandled or textView.bindFontIfSelected(s, selectedFontFamily)
        }
        // The default entry is shown only when no other font is selected
        view.findViewById<TextView>(R.id.fontstyle_default).run {
            if (!isHandled) {
                addListener("default")
            }
            // If the stored family matches none of the five names, every named row is hidden and
            // only this row is shown, with the tap handler.
            visibility = if (!isHandled) View.VISIBLE else View.GONE
        }

        view.findViewById<View>(R.id.fontsize_decrease).setOnClickListener {
            listener?.onTapFontDecrease()
        }
        view.findViewById<View>(R.id.fontsize_increase).setOnClickListener {
            listener?.onTapFontIncrease()
        }
    }

    /**
     * Shows this view and gives it the tap handler only when its font name exactly equals the
     * selected one, then returns whether it matched.
     */
    private fun View.bindFontIfSelected(font: String, selectedFont: String): Boolean {
        val isHandled = selectedFont == font
        if (isHandled) {
            addListener(font)
        }
        visibility = if (isHandled) View.VISIBLE else View.GONE
        return isHandled
    }

    private fun View.addListener(font: String) {
        setOnClickListener {
            listener?.onTapFontFamily()
            // The flag must be set before dismiss runs; otherwise dismiss would also report
            // onFontPopupClosed.
            isSwitchingToAnotherPopup = true
            dismiss()
        }
    }

    /**
     * Positions with showAtLocation, so the gravity and offsets place the popup within the
     * anchor's window rather than next to the anchor. Tablets and landscape phones get the
     * bottom-end corner, and portrait phones get the bottom.
     */
    override fun showAsDropDown(anchor: View) {
        val gravity =
            when {
                GlobalConfiguration.isTablet() -> Gravity.BOTTOM or Gravity.END
                contentView.context.isLandscape() -> Gravity.BOTTOM or Gravity.END
                else -> Gravity.BOTTOM
            }
        super.showAtLocation(
                anchor, gravity,
                contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_x),
                contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_y))
    }

    override fun dismiss() {
        super.dismiss()
        // Skipped when a font-family tap is opening another popup, so the owner hears only of
        // plain closes.
        if (!isSwitchingToAnotherPopup) {
            listener?.onFontPopupClosed()
        }
        // Clearing the listener means later clicks or repeated dismiss calls reach no callback.
        listener = null
    }

    companion object {
        val fontPaths = listOf(
            "https://assets.flowpub.io/ThirdParty/Fonts/libre-baskerville/libre-baskerville.css"
        )
    }

    /**
     * Kotlin runs init blocks and property initializers in source order, so this must stay last.
     * bind reads every view property above, and those are assigned only by this point.
     */
    init {
        bind(contentView)
    }
}
