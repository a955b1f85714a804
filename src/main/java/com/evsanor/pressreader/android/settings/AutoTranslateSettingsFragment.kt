/*
 * Builds the auto-translation settings screen: a master checkbox that switches auto-translation on
 * or off, a second checkbox that controls whether auto-translation may be offered again, a
 * disclaimer dialog, and one row for each saved language pair. Each read and write goes through
 * the auto-translation repository, which is fetched from ServiceLocator on every call, so the
 * screen keeps no copy of the settings. The only views kept in fields are the two prompt views,
 * and they must be assigned in onViewCreated before enablePromptSection can grey them out.
 * Deleting a row asks for confirmation first, then removes the pair from the repository and its
 * row from the container.
 */
package com.evsanor.pressreader.android.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairPopUpAction
import com.evsanor.pressreader.android.core.translation.AutoTranslationLanguagePair
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.view.utils.getTitleWithArrow
import java.util.Locale

class AutoTranslateSettingsFragment : Fragment() {
    /**
     * Held so the master toggle can enable or disable the prompt section later; null until
     * onViewCreated assigns it.
     */
    private var promptTextView: TextView? = null
    private var promptCheckBox: CheckBox? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_auto_translate_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatCheckBox>(R.id.auto_translate_check_box).apply {
            // The stored state is set before the listener is attached, so the initial value does
            // not write back to the repository.
            isChecked = isAutoTranslationEnabledInSettings()
            setOnCheckedChangeListener { _, isChecked -> enableAutoTranslation(isChecked) }
        }

        promptTextView = view.findViewById(R.id.auto_translate_prompt_text_view)
        promptCheckBox = view.findViewById<AppCompatCheckBox>(R.id.auto_translate_prompt_check_box).apply {
            // Reflects whether the repository still allows offering auto-translation; set before
            // the listener for the same reason as the master box.
            isChecked = isAutoTranslationPromptEnabled()
            setOnCheckedChangeListener { _, isChecked -> enableAutoTranslationPrompt(isChecked) }
        }

        // The master listener fires only on user changes, so the disabled state for a switched-off
        // setting must be applied here once.
        if(!isAutoTranslationEnabledInSettings()) enablePromptSection(false)

        view.findViewById<AppCompatTextView>(R.id.disclaimer_text_view)
            .setOnClickListener { openDisclaimerDialog() }

        addAutoTranslationPairList(view)
    }

    private fun addAutoTranslationPairList(parent: View) {
        val autoTranslationRepository = ServiceLocator.instance.translationController.autoTranslationRepository
        val container = parent.findViewById<ViewGroup>(R.id.options_container)
        // Adds one row per pair in the order the repository returns them; an empty list leaves the
        // container with no rows.
        autoTranslationRepository.getAutoTranslationLanguagePairs().forEach { pair ->
            val view = getAutoTranslationPairView(container, pair)
            container.addView(view)
        }
    }

    private fun getAutoTranslationPairView(
        container: ViewGroup,
        pair: AutoTranslationLanguagePair
    ): View {
        return AutoTranslationPairSettingsView(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Inside apply, this is the new row view, so the delete dialog gets both the container
            // and the exact row it should remove.
            bind(pair) { showDeletePairDialog(container, this, it) }
        }
    }

    private fun enableAutoTranslation(enable: Boolean){
        // Saves the setting first, then greys out or restores the prompt section to match.
        ServiceLocator.instance.translationController.autoTranslationRepository.enableAutoTranslationInSetting(enable)
        enablePromptSection(enable)
    }

    private fun isAutoTranslationEnabledInSettings(): Boolean = ServiceLocator.instance.translationController.autoTranslationRepository.isAutoTranslationEnabledInSettings()

    private fun enableAutoTranslationPrompt(enable: Boolean){
        // Checking the box reports ALLOWED to analytics and unchecking it reports DENIED, then the
        // same flag is stored.
        val action = if(enable) AutoTranslationPairPopUpAction.ALLOWED else AutoTranslationPairPopUpAction.DENIED
        ServiceLocator.instance.analyticsTracker.PR_Auto_Translation_Pair_PopUp(action)
        ServiceLocator.instance.translationController.autoTranslationRepository.canOfferAutoTranslationAgain(enable)
    }

    private fun isAutoTranslationPromptEnabled(): Boolean {
        return ServiceLocator.instance.translationController.autoTranslationRepository.canOfferAutoTranslation()
    }

    private fun openDisclaimerDialog() {
        // Skipped when the fragment is no longer attached and has no context.
        context?.let {
            val dialog = ServiceLocator.instance.userNotification.createAlertDialog(
                    it,
                    R.style.Theme_Pressreader_Info_Dialog_Alert,
                    it.getString(R.string.translation_disclaimer_title),
                    it.getString(R.string.translation_disclaimer))

            dialog.show()
        }
    }

    private fun showDeletePairDialog(
        container: ViewGroup,
        pairView: View,
        autoTranslationLanguagePair: AutoTranslationLanguagePair
    ) {
        // Language codes are turned into readable names in the default locale, e.g. "fr" becomes
        // "French" on an English device.
        val fromPublicationLocale = Locale(autoTranslationLanguagePair.from).displayName
        val toPublicationLocale = Locale(autoTranslationLanguagePair.to).displayName

        AlertDialog.Builder(requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.pref_auto_translate_delete_alert_title)
            .setMessage(
                getTitleWithArrow(
                    requireContext(),
                    getString(
                        R.string.pref_auto_translate_from_to_option,
                        fromPublicationLocale,
                        toPublicationLocale
                    )
                )
            )
            .setPositiveButton(getString(R.string.pref_auto_translate_delete_alert_positive_button)) { dialog, _ ->
                ServiceLocator.instance.analyticsTracker.PR_Auto_Translation_Pair_Remove(
                    toPublicationLocale,
                    fromPublicationLocale,
                    AutoTranslationPairFlowType.SETTINGS
                )
                // The pair is removed from storage before its row is taken out of the container,
                // so the list stays in step with the repository.
                ServiceLocator.instance.translationController.autoTranslationRepository
                    .removeAutoTranslatePair(autoTranslationLanguagePair)
                container.removeView(pairView)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.pref_auto_translate_delete_alert_negative_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Safe calls make this do nothing until onViewCreated has assigned both views.
     */
    private fun enablePromptSection(enable: Boolean) {
        promptTextView?.isEnabled = enable
        promptCheckBox?.isEnabled = enable
    }

    companion object {
        const val TAG = "AutoTranslateSettingsFragment"
    }
}
