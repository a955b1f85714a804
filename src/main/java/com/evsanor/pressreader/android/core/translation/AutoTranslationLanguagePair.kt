/*
 * Holds a from/to language pair whose text form is "from-to"; fromString returns null unless
 * splitting on '-' gives exactly two parts, so "en-fr" parses but "zh-Hant-en" does not.
 */
package com.evsanor.pressreader.android.core.translation

data class AutoTranslationLanguagePair(val from: String, val to: String) {

    companion object {
        fun fromString(value: String): AutoTranslationLanguagePair? {
            val values = value.split('-')
            return if (values.size == 2) {
                AutoTranslationLanguagePair(values[0], values[1])
            } else {
                null
            }
        }
    }

    override fun toString(): String {
        return "$from-$to"
    }
}
