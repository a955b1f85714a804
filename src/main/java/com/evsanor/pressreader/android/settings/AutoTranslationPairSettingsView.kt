/*
 * A ConstraintLayout row that shows one auto-translation language pair and reports taps on its
 * delete icon. The init block inflates the row layout into this view and looks up its two child
 * views. After that, bind fills in the text and wires the delete callback.
 */
package com.evsanor.pressreader.android.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.translation.AutoTranslationLanguagePair
import com.evsanor.pressreader.android.view.utils.getTitleWithArrow
import java.util.Locale

class AutoTranslationPairSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView: AppCompatTextView
    private val imageView: AppCompatImageView

    init {
        // With attachToRoot set to true, the layout is added to this view and the returned view is
        // this layout itself, so findViewById searches its children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_auto_translation_pair_settings, this, true)
        textView = view.findViewById(R.id.pair_text_view)
        imageView = view.findViewById(R.id.delete_image_view)
    }

    fun bind(
        autoTranslationLanguagePair: AutoTranslationLanguagePair,
        onDelete: (AutoTranslationLanguagePair) -> Unit
    ) {
        // Language codes become display names in the default locale before they go into the
        // formatted "from/to" string.
        val fromPublicationLocale = Locale(autoTranslationLanguagePair.from).displayName
        val toPublicationLocale = Locale(autoTranslationLanguagePair.to).displayName
        textView.text = getTitleWithArrow(context, context.getString(R.string.pref_auto_translate_from_to_option, fromPublicationLocale, toPublicationLocale))
        // Calling bind again replaces the listener, so a tap only reports the pair from the latest
        // bind.
        imageView.setOnClickListener {
            onDelete(autoTranslationLanguagePair)
        }
    }
}
