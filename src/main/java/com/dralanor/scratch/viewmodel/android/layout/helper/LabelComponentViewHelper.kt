/*
 * Applies an optional case transform to label text, passing the text through unchanged when no
 * transform is given.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform

internal object LabelComponentViewHelper {
    fun transformText(componentText: String?, transform: TextTransform?): String? {
        return if (transform != null) {
            when (transform) {
                // The no-argument forms use the device's default locale, so results can differ
                // between locales.
                TextTransform.UPPERCASE -> componentText?.toUpperCase()
                TextTransform.LOWERCASE -> componentText?.toLowerCase()
            }
        } else {
            componentText
        }
    }
}
