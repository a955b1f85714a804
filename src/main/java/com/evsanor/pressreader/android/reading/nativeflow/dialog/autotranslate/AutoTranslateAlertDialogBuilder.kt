/*
 * Builds and shows an alert asking whether to auto-translate from a source language into a target
 * language, or, once the source language has hit its auto-translation limit, pointing the user to
 * settings. show picks the variant from the repository's limit check, then derives the title, the
 * message view and both button label/action pairs from that one variant, so all parts agree. Each
 * button action records the choice in the auto-translation repository, passes on the
 * do-not-show-again checkbox, calls the listener and dismisses the dialog. Analytics are sent on
 * presentation and on the general variant's answers.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairPopUpAction
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Translation
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.view.utils.getTitleWithArrow
import java.util.Locale

class AutoTranslateAlertDialogBuilder {

    enum class Type {
        GENERAL, // auto translation limit not reached for the source language
        LIMIT_REACHED, // auto translation limit was reached for the source language
    }

    interface Listener {
        fun onContinue()
        fun onSettingsClicked()
    }

    data class Content(
        val sourceLocale: Translation,
        val translationLocale: Translation,
    )

    fun show(
        context: Context,
        content: Content,
        flowType: AutoTranslationPairFlowType,
        listener: Listener,
    ) {
        /**
         * The limit check runs once here; every later helper receives this type rather than asking
         * the repository again, so the parts of the dialog cannot mix variants.
         */
        val viewType: Type = content.sourceLocale.getAutoTranslatePromptViewType()
        val title = getTitleWithArrow(context, getTitle(context, viewType, content))
        val view = getContentView(context, viewType, content)
        val positiveBtn = getPositiveButton(context, viewType, content, view, flowType, listener)
        /**
         * Both button actions capture the same prompt view and read its do-not-show-again state
         * only when clicked, not when built.
         */
        val negativeBtn = getNegativeButton(context, viewType, content, view, flowType, listener)

        /**
         * Presentation is logged before the dialog is created, for either variant.
         */
        ServiceLocator.getInstance().analyticsTracker.PR_Auto_Translation_Pair_PopUp(AutoTranslationPairPopUpAction.PRESENTED)

        AlertDialog
            .Builder(
                context,
                R.style.Theme_Pressreader_Info_Dialog_Alert
            )
            .setTitle(title)
            .setView(view)
            .setPositiveButton(positiveBtn.first) { dialog: DialogInterface, which: Int ->
                positiveBtn.second(dialog, which)
            }
            .setNegativeButton(negativeBtn.first) { dialog: DialogInterface, which: Int ->
                negativeBtn.second(dialog, which)
            }
            .create()
            .show()
    }

    /**
     * Example: for a source name2ISO of "fr" and a target of "en", the Locale display names fill
     * the two placeholders, in the default locale's language, e.g. French and English.
     */
    private fun getTitle(context: Context, type: Type, content: Content): String = when(type) {
        Type.GENERAL -> String.format(
            context.getString(R.string.auto_translate_prompt_title_general),
            Locale(content.sourceLocale.name2ISO).displayName, Locale(content.translationLocale.name2ISO).displayName
        )
        // The limit-reached title and message take no language names.
        Type.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_title_limit_reached)
    }

    private fun getMessage(context: Context, type: Type, content: Content): String = when(type) {
        Type.GENERAL -> String.format(context.getString(R.string.auto_translate_prompt_message_general),
            Locale(content.sourceLocale.name2ISO).displayName, Locale(content.translationLocale.name2ISO).displayName)
        Type.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_message_limit_reached)
    }

    private fun getContentView(context: Context, type: Type, content: Content): AutoTranslatePromptView {
        val view = AutoTranslatePromptView(context)
        // The message goes through the same getTitleWithArrow helper as the title, with
        // R.color.white_85 as an extra argument.
        view.bind(getTitleWithArrow(context, getMessage(context, type, content), R.color.white_85))
        return view
    }

    private fun getPositiveButton(
        context: Context,
        type: Type,
        content: Content,
        view: AutoTranslatePromptView,
        flowType: AutoTranslationPairFlowType,
        listener: Listener
    ): Pair<String, (DialogInterface, Int) -> Unit> = when(type) {
        Type.GENERAL -> Pair(
            context.getString(R.string.auto_translate_prompt_button_general_positive),
            { dialog, _ ->
                ServiceLocator.getInstance().analyticsTracker.PR_Auto_Translation_Pair(true, content.translationLocale.name2ISO, content.sourceLocale.name2ISO, flowType)
                // Accepting stores the source/target pair and the offer-again flag before the
                // listener is called.
                onYesClicked(content.sourceLocale, content.translationLocale, view.doNotShowAgain())
                listener.onContinue()
                dialog.dismiss()
            }
        )
        Type.LIMIT_REACHED -> Pair(
            context.getString(R.string.auto_translate_prompt_button_limit_reached_positive),
            { dialog, _ ->
                onNoClicked(view.doNotShowAgain())
                listener.onSettingsClicked()
                dialog.dismiss()
            }
        )
    }

    private fun getNegativeButton(
        context: Context,
        type: Type,
        content: Content,
        view: AutoTranslatePromptView,
        flowType: AutoTranslationPairFlowType,
        listener: Listener
    ): Pair<String, (DialogInterface, Int) -> Unit> = when(type) {
        Type.GENERAL -> Pair(
            context.getString(R.string.auto_translate_prompt_button_general_negative),
            { dialog, _ ->
                ServiceLocator.getInstance().analyticsTracker.PR_Auto_Translation_Pair(false, content.translationLocale.name2ISO, content.sourceLocale.name2ISO, flowType)
                // Declining in the general variant logs false to the pair event, then proceeds
                // like the limit variant's negative button.
                onNoClicked(view.doNotShowAgain())
                listener.onContinue()
                dialog.dismiss()
            }
        )
        Type.LIMIT_REACHED -> Pair(
            context.getString(R.string.auto_translate_prompt_button_limit_reached_negative),
            { dialog, _ ->
                onNoClicked(view.doNotShowAgain())
                listener.onContinue()
                dialog.dismiss()
            }
        )
    }

    private fun onNoClicked(doNotShowAgain: Boolean) {
        // DENIED is logged only when the box is ticked; a plain refusal sends no popup event here.
        if (doNotShowAgain) {
            ServiceLocator.getInstance().analyticsTracker.PR_Auto_Translation_Pair_PopUp(AutoTranslationPairPopUpAction.DENIED)
        }
        // The flag is inverted: a ticked box passes false, so the repository is told not to offer
        // again.
        ServiceLocator.getInstance().translationController.autoTranslationRepository.canOfferAutoTranslationAgain(doNotShowAgain.not())
    }

    private fun onYesClicked(
        original: Translation,
        translate: Translation,
        doNotShowAgain: Boolean,
    ) {
        val repository = ServiceLocator.getInstance().translationController.autoTranslationRepository
        repository.setAutoTranslatePair(original, translate)
        // Same flag inversion as onNoClicked, but without the DENIED event, and only after the
        // pair is saved.
        repository.canOfferAutoTranslationAgain(doNotShowAgain.not())
    }

    private fun Translation.getAutoTranslatePromptViewType(): Type {
        // Asks the repository about this source language; true selects LIMIT_REACHED, false
        // selects GENERAL.
        val reachedLimit = ServiceLocator.getInstance().translationController.autoTranslationRepository.reachAutoTranslateLimit(this)

        return if (reachedLimit) Type.LIMIT_REACHED else Type.GENERAL
    }
}
