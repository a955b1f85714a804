/*
 * Tracks one current locale for a string source and resolves current-locale lookups through the
 * subclass's locale-specific get. The locale is set either explicitly, where it must be in
 * availableLocales, or by useSystemLocale; a current-locale get before either call throws
 * IllegalStateException.
 */
package com.dralanor.circumflex;

import java.util.Locale;

public abstract class AbstractLocalizedStringSource implements LocalizedStringSource {

    protected String currentLocale;

    public AbstractLocalizedStringSource() {

    }

    @Override
    public String getCurrentLocale() {
        return currentLocale;
    }

    @Override
    public void setCurrentLocale(String locale) {
        if (!availableLocales().contains(locale)) {
            throw new IllegalArgumentException("Locale not in available locales list.");
        }
        currentLocale = locale;
    }

    @Override
    public String get(LocalizedStringKey key, Object... params) {
        String locale = currentLocale;
        if (locale == null) {
            throw new IllegalStateException("Current Locale must be set prior.");
        }

        return get(locale, key, params);
    }

    @Override
    public void useSystemLocale(String defaultLocale) {
        // getLanguage gives only the language code, so a system default of fr_CA is matched as
        // "fr", and that wins over defaultLocale when it is listed.
        String defaultSystemLanguage = Locale.getDefault().getLanguage();
        if (availableLocales().contains(defaultSystemLanguage)) {
            currentLocale = defaultSystemLanguage;
        } else if (availableLocales().contains(defaultLocale)) {
            currentLocale = defaultLocale;
        } else {
            throw new IllegalArgumentException("Locale not in available locales list.");
        }
    }
}
