/*
 * Names the two flows whose auto-translation is switched on separately.
 */
package com.evsanor.pressreader.android.core.translation

enum class AutoTranslationType {
    TEXT_VIEW,
    ARTICLE_DETAILS
}
