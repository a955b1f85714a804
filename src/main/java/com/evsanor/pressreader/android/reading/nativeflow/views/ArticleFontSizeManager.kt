/*
 * Sets text size, and for some views typeface and line spacing, on article detail and feed preview
 * text views, and stores the user's font size offset. Each setter skips a null view, reads
 * textViewScaleNative from the user settings through ServiceLocator, adds it to a fixed base size
 * and applies the sum in sp. increaseFontSize and decreaseFontSize change the stored offset one
 * step at a time and post a FontSettingChangedEvent on RxBus. They do not resize any view
 * themselves, so views show a new size only after a setter is called on them again.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus

/**
 * Applies article font size from application preferences, can be invoked by all article related views
 */
object ArticleFontSizeManager {
    /**
     * Base sizes in sp before the user offset is added: FEED_* values serve the preview and feed
     * setters and DETAILS_* values serve the article detail setters.
     */
    private const val FEED_TITLE_RELATED = 18
    private const val FEED_ANCHOR_TITLE = 20
    private const val FEED_TITLE = 20
    private const val FEED_DECREASED_TITLE = 18
    private const val FEED_TEXT = 16
    private const val FEED_AUTHOR = 14
    private const val FEED_HEADLINE = 28
    private const val DETAILS_TITLE = 26
    private const val DETAILS_TITLE_ON_IMAGE = 32
    private const val DETAILS_TEXT = 16
    private const val DETAILS_AUTHOR = 14
    private const val DETAILS_SUBTITLE = 18
    private const val DETAILS_PARATITLE = 22

    /**
     * Body text size in sp, computed the same way as in setTextAppearance; for example an offset
     * of 2 gives 16 + 2 = 18.
     */
    val detailsFontSize: Int
        get() {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            return DETAILS_TEXT + fontSize
        }

    /**
     * Applies the detail title, subtitle, author and body styles in one call; any of the four
     * views may be null and is then left alone.
     */
    fun setAppearance(titleTV: TextView?, subtitleTV: TextView?, authorTV: TextView?, textTV: TextView?) {
        setTitleAppearance(titleTV)
        setSubtitleAppearance(subtitleTV)
        setAuthorAppearance(authorTV)
        setTextAppearance(textTV)
    }

    fun setSubtitleAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            // The sum is converted to Float because setTextSize takes sp as a float; the spacing
            // call keeps no extra gap and uses a 1.2 line height multiplier.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_SUBTITLE + settings.textViewScaleNative).toFloat())
            textView.setLineSpacing(0f, 1.2f)
        }
    }

    fun setParatitleAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            // Passing a null typeface with BOLD makes the view use a bold version of the default
            // typeface.
            textView.setTypeface(null, Typeface.BOLD)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_PARATITLE + fontSize).toFloat())
            textView.setLineSpacing(0f, 1.2f)
        }
    }

    fun setAnnotationAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_TEXT + fontSize).toFloat())
            // In a Times UK build the typeface is not set here, so the view keeps whatever
            // typeface it already has.
            if (!ServiceLocator.getInstance().appConfiguration.appBuild.isTimesUK) {
                textView.typeface = ResourcesCompat.getFont(textView.context, R.font.merriweather)
            }
            textView.setLineSpacing(0f, 1.2f)
        }
    }

    /**
     * Detail title is 26 sp plus the offset, for example 23 sp at the lowest offset of -3, and
     * always DEFAULT_BOLD.
     */
    fun setTitleAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_TITLE + fontSize).toFloat())
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Same as setTitleAppearance but from a larger base (32 sp), for a title drawn over an image.
     */
    fun setTitleOnImageAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_TITLE_ON_IMAGE + fontSize).toFloat())
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    fun setAuthorAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_AUTHOR + fontSize).toFloat())
        }
    }

    /**
     * Body text uses a 1.3 line height multiplier, which is looser than the 1.2 used for subtitle,
     * paratitle and annotation.
     */
    fun setTextAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_TEXT + fontSize).toFloat())
            if (!ServiceLocator.getInstance().appConfiguration.appBuild.isTimesUK) {
                textView.typeface = ResourcesCompat.getFont(textView.context, R.font.merriweather)
            }
            textView.setLineSpacing(0f, 1.3f)
        }
    }

    /**
     * Comment text takes the body size only; typeface and line spacing stay as they are.
     */
    fun setCommentAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (DETAILS_TEXT + fontSize).toFloat())
        }
    }

    /**
     * customSize replaces the 20 sp base, and the user offset is still added to it, so customSize
     * 24 with offset -1 gives 23 sp.
     */
    fun setAnchorTitleAppearance(textView: TextView?, customSize: Int = FEED_ANCHOR_TITLE) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (customSize + fontSize).toFloat())
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    fun setPreviewTitleAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (FEED_TITLE + fontSize).toFloat())
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    fun setPreviewDecreasedTitleAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (FEED_DECREASED_TITLE + fontSize).toFloat())
            textView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Uses the same base as feed body text (16 sp), but also the merriweather font outside Times
     * UK builds.
     */
    fun setPreviewRelatedTextAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (FEED_TEXT + fontSize).toFloat())
            if (!ServiceLocator.getInstance().appConfiguration.appBuild.isTimesUK) {
                textView.typeface = ResourcesCompat.getFont(textView.context, R.font.merriweather)
            }
        }
    }

    /**
     * As with setAnchorTitleAppearance, the offset is added to customSize, which is 16 sp by
     * default.
     */
    fun setPreviewTextAppearance(textView: TextView?, customSize: Int = FEED_TEXT) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (customSize + fontSize).toFloat())
        }
    }

    /**
     * Feed author text gets a 1.1 line height multiplier on top of the 14 sp base.
     */
    fun setPreviewAuthorAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (FEED_AUTHOR + fontSize).toFloat())
            textView.setLineSpacing(0f, 1.1f)
        }
    }

    fun setHeadLineAppearance(textView: TextView?) {
        if (textView != null) {
            val settings = ServiceLocator.getInstance().userSettings
            val fontSize = settings.textViewScaleNative
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (FEED_HEADLINE + fontSize).toFloat())
        }
    }

    /**
     * The offset only rises while it is below 3, so from 2 it becomes 3 and a further call neither
     * writes the setting nor posts an event.
     */
    fun increaseFontSize() {
        val settings = ServiceLocator.getInstance().userSettings
        val fontSize = settings.textViewScaleNative
        if (fontSize < 3) {
            settings.textViewScaleNative = fontSize + 1
            RxBus.getDefault().postEvent(FontSettingChangedEvent())
        }
    }

    /**
     * Mirror of increaseFontSize: the offset goes down to -3 and stops there; no event is posted
     * at the limit.
     */
    fun decreaseFontSize() {
        val settings = ServiceLocator.getInstance().userSettings
        val fontSize = settings.textViewScaleNative
        if (fontSize > -3) {
            settings.textViewScaleNative = fontSize - 1
            RxBus.getDefault().postEvent(FontSettingChangedEvent())
        }
    }

    /**
     * Carries no data; receivers must read textViewScaleNative again to learn the new offset.
     */
    class FontSettingChangedEvent
}
