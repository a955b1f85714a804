/*
 * Shows a small popup for translated content. It names the target language and offers a switch
 * that saves or removes the auto-translation pair for the current source and target. It also has
 * rows that open the language picker, settings or a disclaimer. bind fills the views and wires the
 * clicks before the popup is shown, and showAtLocation places it over the badge's window. Reads
 * and writes go through the AutoTranslationRepository, which is fetched from ServiceLocator on
 * each call, and the host reacts through Listener.
 */
package com.evsanor.pressreader.android.core.translation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Translation
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslateAlertDialogBuilder
import com.evsanor.pressreader.android.view.utils.getTitleWithArrow
import android.widget.PopupWindow

class TranslatedPopup(context: Context) : PopupWindow(context) {

    // The content view has to be set before the views below are looked up
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_translated, null)
        val screenSize = GlobalConfiguration.getAppUsableScreenSize(context)
        // Sizes come from dimension resources but are clamped to the usable screen, so on a small
        // screen the popup shrinks instead of overflowing.
        width = context.resources.getDimension(R.dimen.translated_popup_width).toInt().coerceAtMost(screenSize.x)
        height = context.resources.getDimension(R.dimen.translated_popup_height).toInt().coerceAtMost(screenSize.y)
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Kotlin runs init blocks and property initializers top to bottom, so these lookups must stay
     * below the init block.
     */
    private val translatedIntoContainer: View =
        contentView.findViewById(R.id.translated_into_container)
    private val translatedIntoLanguageTextView: AppCompatTextView =
        contentView.findViewById(R.id.translated_into_language_text_view)
    private val translatedFromToContainer: View =
        contentView.findViewById(R.id.auto_translate_container)
    private val translatedFromToTextView: AppCompatTextView =
        contentView.findViewById(R.id.auto_translate_from_to_text_view)
    private val translatedFromToSwitch: SwitchCompat =
        contentView.findViewById(R.id.auto_translate_switch)
    private val disclaimer: View =
        contentView.findViewById(R.id.disclaimer_text_view)

    fun bind(
        source: Translation,
        translate: Translation,
        type: AutoTranslationType,
        flowType: AutoTranslationPairFlowType,
        listener: Listener
    ) {

        // The from-to row shows when any type has the feature on, not only the type passed in.
        translatedFromToContainer.visibility = if (isAutoTranslationFeatureEnabled()) View.VISIBLE else View.GONE
        translatedIntoLanguageTextView.text = translate.displayName

        translatedFromToTextView.text = getTitleWithArrow(
            contentView.context, contentView.context.getString(R.string.translated_popup_auto_translate_from_to, source.displayName, translate.displayName),
            R.color.white_55
        )

        // The saved state is set before the listener is attached, so showing it does not write it
        // back.
        translatedFromToSwitch.isChecked = isAutoTranslationEnabled(source, translate, type)

        // Choosing another language is handed to the host, and the popup then closes.
        translatedIntoContainer.setOnClickListener {
            listener.showTranslationLanguageDialog()
            dismiss()
        }
        translatedFromToSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && isLimitReached(source)) {
                // The alert takes the flow type derived from the translation type, not the
                // flowType argument used for analytics.
                AutoTranslateAlertDialogBuilder().show(
                    contentView.context,
                    AutoTranslateAlertDialogBuilder.Content(source, translate),
                    type.toFlowType(),
                    object : AutoTranslateAlertDialogBuilder.Listener {
                        // Continue leaves the popup open; the switch has already been put back
                        // below.
                        override fun onContinue() {
                            // do nothing
                        }

                        override fun onSettingsClicked() {
                            listener.openSettings()
                            dismiss()
                        }
                    },
                )
                // No pair was saved, so the toggle is undone to keep the switch in line with the
                // stored pairs.
                translatedFromToSwitch.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            enableAutoTranslation(source, translate, flowType, isChecked)
        }

        disclaimer.setOnClickListener {
            openDisclaimerDialog()
            dismiss()
        }
    }

    fun showAtLocation(translationBadgeView: TranslationBadgeView) {
        val location = IntArray(2)
        translationBadgeView.getLocationOnScreen(location)
        val marginBottom = GlobalConfiguration.getDimensionSize(144)
        // Placed at the bottom centre of the window that holds the badge, with no x offset, and
        // raised by a margin from GlobalConfiguration.getDimensionSize.
        showAtLocation(
            translationBadgeView,
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
            0,
            marginBottom
        )
    }

    private fun enableAutoTranslation(
        source: Translation,
        translate: Translation,
        flowType: AutoTranslationPairFlowType,
        enable: Boolean
    ) {
        val autoTranslationRepository = ServiceLocator.getInstance().translationController.autoTranslationRepository
        val analyticsService = ServiceLocator.getInstance().analyticsTracker
        // setAutoTranslatePair replaces any pair with the same source and turns the settings
        // switch on.
        if (enable) {
            autoTranslationRepository.setAutoTranslatePair(source, translate)
        } else {
            // The removal is logged with the target code first and then the source, before that
            // exact pair is removed.
            analyticsService.PR_Auto_Translation_Pair_Remove(translate.name2ISO, source.name2ISO, flowType)
            autoTranslationRepository.removeAutoTranslatePair(AutoTranslationLanguagePair(source.name2ISO, translate.name2ISO))
        }
    }

    private fun isAutoTranslationEnabled(
        source: Translation,
        translate: Translation,
        autoTranslationType: AutoTranslationType
    ) =
        ServiceLocator.getInstance().translationController.autoTranslationRepository.isAutoTranslationEnabled(
            source, translate, autoTranslationType
        )

    /**
     * This covers all types, which matches the row-visibility check in bind.
     */
    private fun isAutoTranslationFeatureEnabled() =
        ServiceLocator.getInstance().translationController.autoTranslationRepository.isAutoTranslationFeatureEnabled()

    /**
     * True only when the pair limit is full and the source has no pair yet.
     */
    private fun isLimitReached(source: Translation): Boolean {
        return ServiceLocator.getInstance().translationController.autoTranslationRepository.reachAutoTranslateLimit(
            source,
        )
    }

    private fun openDisclaimerDialog() {
        // Built with the shared notification helper and the info alert theme, then shown at once.
        ServiceLocator.getInstance().userNotification.createAlertDialog(
            contentView.context,
            R.style.Theme_Pressreader_Info_Dialog_Alert,
            contentView.context.getString(R.string.translation_disclaimer_title),
            contentView.context.getString(R.string.translation_disclaimer),
        ).show()
    }

    /**
     * Maps each translation type to the analytics flow type that the limit alert expects.
     */
    private fun AutoTranslationType.toFlowType() = when (this) {
        AutoTranslationType.TEXT_VIEW -> AutoTranslationPairFlowType.DOWNLOADED_ISSUE
        AutoTranslationType.ARTICLE_DETAILS -> AutoTranslationPairFlowType.DOWNLOADED_ARTICLE
    }

    /**
     * Host callbacks; the popup dismisses itself after calling either one.
     */
    interface Listener {
        fun showTranslationLanguageDialog()
        fun openSettings()
    }
}
