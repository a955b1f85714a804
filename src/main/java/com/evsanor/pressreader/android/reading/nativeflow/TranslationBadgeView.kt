/*
 * A badge that shows the translation state of an article: bind turns a Resource<Boolean> into one
 * of three looks. Loading shows a spinner and "translating" text, a loaded true shows "translated"
 * text, and anything else hides the whole view. The icon is only shown or hidden when mode is
 * AUTO_TRANSLATION, so set mode before calling bind. Click listeners go to the inner container
 * rather than to this layout.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource

class TranslationBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    enum class Mode {
        // Automatic article translation has its own badge appearance: icon in front of the text
        AUTO_TRANSLATION,
        // A default badge appearance: no icon in front of the text
        DEFAULT,
    }

    private val badgeContainer: View
    private val textView: AppCompatTextView
    private val imageView: ImageView
    private val progressBar: ProgressBar

    var mode = Mode.DEFAULT

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_translation_badge, this, true)
        badgeContainer = view.findViewById(R.id.badge_container)
        textView = view.findViewById(R.id.text_view)
        imageView = view.findViewById<ImageView>(R.id.image_view).apply { isVisible = false }
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar).apply { isVisible = false }
        imageView.isVisible = false
        progressBar.isVisible = false
    }

    /**
     * Clicks are forwarded to the inflated container, so only the badge area reacts, not any
     * padding of this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        badgeContainer.setOnClickListener(l)
    }

    /**
     * Loading maps to translating, Loaded(true) to translated, and Loaded(false) or any other
     * Resource state hides the badge.
     */
    fun bind(resource: Resource<Boolean>) {
        when (resource) {
            is Resource.Loading -> switchToTranslating()
            is Resource.Loaded -> if (resource.data) switchToTranslated() else hideBadge()
            else -> hideBadge()
        }
    }

    private fun switchToTranslating() {
        // In DEFAULT mode the icon is not touched, so it keeps the hidden state it got at
        // inflation.
        if (mode == Mode.AUTO_TRANSLATION) imageView.isVisible = false
        progressBar.isVisible = true
        textView.text = context.getString(R.string.translation_badge_translating)
        isVisible = true
    }

    private fun switchToTranslated() {
        if (mode == Mode.AUTO_TRANSLATION) imageView.isVisible = true
        progressBar.isVisible = false
        textView.text = context.getString(R.string.translation_badge_translated)
        isVisible = true
    }

    private fun hideBadge() {
        isVisible = false
    }
}
