/*
 * Keeps the app's auto-translation state: per-flow on/off flags read from the app configuration,
 * and the user's saved source-to-target language pairs and switches stored in UserSettings. The
 * per-flow flags live only in memory in this singleton and start false, so every per-type check
 * fails until updateAutoTranslationEnabled(true) runs. Query methods combine the settings switch,
 * the per-type flag and the stored pairs. setAutoTranslatePair and removeAutoTranslatePair edit
 * the pairs, with the size limit also taken from the configuration.
 */
package com.evsanor.pressreader.android.core.translation

import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Translation
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AutoTranslationRepository @Inject constructor(
    private val appConfiguration: AppConfiguration,
    private val userSettings: UserSettings,
    private val analyticsService: AnalyticsService
) {

    /**
     * Only these two keys are ever put and none is removed, so a lookup by type never yields null.
     */
    private val isAutoTranslationEnabled = mutableMapOf<AutoTranslationType, Boolean>().apply {
        put(AutoTranslationType.ARTICLE_DETAILS, false)
        put(AutoTranslationType.TEXT_VIEW, false)
    }

    fun isAutoTranslationFeatureEnabled(type: AutoTranslationType) =
        isAutoTranslationEnabled[type] == true

    /**
     * True when at least one type is on; used where no type is known.
     */
    fun isAutoTranslationFeatureEnabled() = isAutoTranslationEnabled.values.any { it }

    fun enableAutoTranslationInSetting(enabled: Boolean) {
        userSettings.enableAutoTranslationInSettings(enabled)
    }

    fun isAutoTranslationEnabledInSettings(): Boolean {
        return userSettings.isAutoTranslationEnabledInSettings
    }

    fun isAutoTranslationEnabled(
        source: Translation,
        translate: Translation,
        type: AutoTranslationType
    ): Boolean {
        // The settings switch and the per-type flag must both be on before the stored pairs are
        // consulted.
        if (!isAutoTranslationEnabledInSettings() || !isAutoTranslationFeatureEnabled(type)) {
            return false
        }
        return userSettings.autoTranslationLanguagePair.any {
            it.from == source.name2ISO && it.to == translate.name2ISO
        }
    }

    fun reachAutoTranslateLimit(original: Translation): Boolean {
        // The limit counts all pairs. A source that already has a pair does not reach the limit,
        // because setAutoTranslatePair replaces that pair; e.g. with a limit of 3 and pairs for
        // en, de and es, asking for en gives false and asking for it gives true.
        val size = userSettings.autoTranslationLanguagePair.size >= getAutoTranslationPairLimit()
        if (size) {
            return userSettings.autoTranslationLanguagePair.none { it.from == original.name2ISO }
        }
        return false
    }

    fun getAutoTranslationLanguagePairs(): Set<AutoTranslationLanguagePair> {
        return userSettings.autoTranslationLanguagePair
    }

    fun setAutoTranslatePair(original: Translation, translation: Translation) {
        // Drops every stored pair with this source, so the new pair replaces them and a source
        // keeps one target.
        userSettings.autoTranslationLanguagePair.forEach {
            if (it.from == original.name2ISO) {
                userSettings.removeAutoTranslationLanguagePair(it)
            }
        }
        // Saving a pair also turns the settings switch on, so the pair applies right away.
        enableAutoTranslationInSetting(true)
        val autoTranslationLanguagePair = AutoTranslationLanguagePair(
            original.name2ISO,
            translation.name2ISO
        )
        userSettings.addAutoTranslationLanguagePair(autoTranslationLanguagePair, getAutoTranslationPairLimit())
    }

    fun removeAutoTranslatePair(autoTranslationLanguagePair: AutoTranslationLanguagePair) {
        userSettings.removeAutoTranslationLanguagePair(autoTranslationLanguagePair)
    }

    fun canOfferAutoTranslation(
        original: Translation?,
        translation: Translation?,
        type: AutoTranslationType
    ): Boolean {
        // There is nothing to offer when either language is missing or both are equal.
        if (original == null || translation == null || original == translation)
            return false

        val contains =
            userSettings.autoTranslationLanguagePair.any {
                it.from == original.name2ISO && it.to == translation.name2ISO
            }

        // An existing pair needs no offer; otherwise the settings switch, the user's offer flag
        // and the per-type flag must all be on.
        return when {
            contains -> false
            else ->
                isAutoTranslationEnabledInSettings() && canOfferAutoTranslation()
                    && isAutoTranslationEnabled[type] == true
        }
    }

    fun canOfferAutoTranslation(): Boolean {
        return userSettings.canOfferAutoTranslation()
    }

    fun canOfferAutoTranslationAgain(canOffer: Boolean) {
        analyticsService.PR_Auto_Translated_On(canOffer)
        userSettings.setCanOfferAutoTranslation(canOffer)
    }

    fun getAutoTranslation(iso: String?, type: AutoTranslationType): Translation? {
        if (iso.isNullOrEmpty()) return null
        if (!isAutoTranslationEnabledInSettings() || isAutoTranslationEnabled[type] == false) return null
        // The first matching pair wins. The result is built from the target ISO code, its Locale
        // display name in the default locale, and an empty array.
        return userSettings.autoTranslationLanguagePair.firstOrNull { it.from == iso }?.let {
            Translation(
                it.to,
                Locale(it.to).displayName,
                arrayOf<String>()
            )
        }
    }

    fun updateAutoTranslationEnabled(translationEnabled: Boolean) {
        if (translationEnabled) {
            // Bit 1 controls TEXT_VIEW and bit 2 controls ARTICLE_DETAILS; e.g. 3 turns both on
            // and 2 only ARTICLE_DETAILS. Infix and binds tighter than ==, so each test masks
            // first and then compares.
            val translationAndPDTranslation = appConfiguration.features.autoTranslationFlows
            val containsPdTranslation = translationAndPDTranslation and 1 == 1
            val containsArticies = translationAndPDTranslation and 2 == 2
            isAutoTranslationEnabled[AutoTranslationType.ARTICLE_DETAILS] = containsArticies
            isAutoTranslationEnabled[AutoTranslationType.TEXT_VIEW] = containsPdTranslation
        } else {
            // Turning off clears both types whatever the configuration says.
            isAutoTranslationEnabled[AutoTranslationType.ARTICLE_DETAILS] = false
            isAutoTranslationEnabled[AutoTranslationType.TEXT_VIEW] = false
        }
    }

    private fun getAutoTranslationPairLimit() = appConfiguration.features.autoTranslationLimit

}
