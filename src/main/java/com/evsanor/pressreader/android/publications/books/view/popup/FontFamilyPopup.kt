/*
 * Shows a fixed list of font-family rows and marks the one that matches the stored books font
 * setting. Each row maps to a key string; tapping a row reports that key through onFontSelected
 * and re-reads the setting to refresh the check marks, while the popup stays open. The toolbar's
 * back action closes the popup with a flag set, so the listener gets onBackFromFontFamilyPopup
 * instead of onFontFamilyPopupClosed. Dismissal always drops the listener.
 */
package com.evsanor.pressreader.android.publications.books.view.popup

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.books.R

class FontFamilyPopup(
        context: Context,
        private var listener: Listener?
) : PopupWindow(context) {

    interface Listener {
        fun onBackFromFontFamilyPopup()
        fun onFontFamilyPopupClosed()
        fun onFontSelected(font: String)
    }

    /**
     * Set only by back navigation, just before dismiss, so that dismiss skips the closed callback.
     */
    private var isSwitchingToAnotherPopup: Boolean = false

    private val fontStyleLibreBaskerville: TextView
    private val fontStyleOldStyle: TextView
    private val fontStyleNeutral: TextView
    private val fontStyleHumanist: TextView
    private val fontStyleMonospace: TextView
    private val fontStyleDefault: TextView

    init {
        contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.font_family_popup, null)

        val screenSize: Point = GlobalConfiguration.getAppUsableScreenSize(context)
        width = context.resources
                .getDimension(R.dimen.book_reader_font_family_popup_width)
                .toInt()
                .coerceAtMost(screenSize.x)

        // The height wraps the rows, while the width is capped at the usable screen width.
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))

        fontStyleLibreBaskerville = contentView.findViewById(R.id.fontstyle_libre_baskerville)
        fontStyleOldStyle = contentView.findViewById(R.id.fontstyle_oldStyle)
        fontStyleNeutral = contentView.findViewById(R.id.fontstyle_neutral)
        fontStyleHumanist = contentView.findViewById(R.id.fontstyle_humanist)
        fontStyleMonospace = contentView.findViewById(R.id.fontstyle_monospace)
        fontStyleDefault = contentView.findViewById(R.id.fontstyle_default)

        // Runs after every row is assigned, because bind and the helpers it calls read all six
        // fields.
        bind(contentView)
    }

    /**
     * Compares views by equality against the six row fields. The resulting key is both matched
     * against booksFontFamily and passed to onFontSelected.
     */
    private fun fontForButton(button: View) = when (button) {
        fontStyleLibreBaskerville -> "Libre Baskerville"
        fontStyleOldStyle -> "old-style"
        fontStyleNeutral -> "neutral"
        fontStyleHumanist -> "humanist"
        fontStyleMonospace -> "monospace"
        fontStyleDefault -> "default"
        else -> ""
    }

    private fun bind(view: View) {
        // Check marks come from the stored setting before any tap.
        updateFontSelected()

        view.apply {
            // Only this row gets a face loaded from an app asset, so its label renders in that
            // face.
            fontStyleLibreBaskerville.typeface = Typeface.createFromAsset(
                    context.assets,
                    "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf"
            )

            addListener(fontStyleLibreBaskerville)
            addListener(fontStyleOldStyle)
            addListener(fontStyleNeutral)
            addListener(fontStyleHumanist)
            addListener(fontStyleMonospace)
            addListener(fontStyleDefault)

            findViewById<Toolbar>(R.id.font_family_toolbar).setNavigationOnClickListener {
                // Does nothing once the listener is null, for example after dismissal.
                listener?.let {
                    // The flag is set before dismiss, and the listener is held in `it` because
                    // dismiss nulls the field.
                    isSwitchingToAnotherPopup = true
                    dismiss()
                    it.onBackFromFontFamilyPopup()
                }
            }
        }
    }

    private fun updateFontSelected() {
        // The setting is read on every call, so the marks follow whatever the onFontSelected
        // handler stored by the time it returns.
        val userSettings = ServiceLocator.getInstance().userSettings
        val fontFamily = userSettings.booksFontFamily
        listOf(
                fontStyleLibreBaskerville,
                fontStyleOldStyle,
                fontStyleNeutral,
                fontStyleHumanist,
                fontStyleMonospace,
                fontStyleDefault).forEach {
            // A row is checked only when its key equals the stored value; if the value matches no
            // key, every row shows the unselected icon.
            if (fontFamily == fontForButton(it)) {
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_selected_check, 0, 0, 0)
            } else {
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_unselected, 0, 0, 0)
            }
        }
    }

    private fun addListener(button: View) {
        // The key is computed once, when the click listener is registered.
        val font = fontForButton(button)
        button.setOnClickListener {
            listener?.onFontSelected(font)
            updateFontSelected()
        }
    }

    /**
     * The anchor's position is ignored; only its window is used, and the popup is placed at the
     * bottom end with dimension offsets.
     */
    override fun showAsDropDown(anchor: View) {
        super.showAtLocation(
                anchor,
                Gravity.BOTTOM or Gravity.END,
                contentView.context.resources
                        .getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_x),
                contentView.context.resources
                        .getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_y)
        )
    }

    override fun dismiss() {
        super.dismiss()
        if (!isSwitchingToAnotherPopup) {
            listener?.onFontFamilyPopupClosed()
        }
        // Later row taps and back taps then report nothing.
        listener = null
    }
}
