/*
 * Lets a view apply a translation and report its translated language ISO code.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages;

public interface TranslatableView {
    void translate(TranslationLanguages.Translation translation);
    String getTranslatedLanguageIso();
}
