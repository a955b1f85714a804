/*
 * Keeps one JSON-backed string source for each supported language, 'fr' and 'en', all built
 * eagerly in the constructor, and hands them out by language code with an optional fallback.
 * Subclasses supply only the JSON stream. The constructor calls createLocalizedStringSource, which
 * calls the abstract getResourceAsStream, so a subclass's method runs before that subclass's own
 * fields are initialized. Each language loads separately, so the method has to return a new stream
 * on every call.
 */
package com.evtevia.kit.util;

import com.dralanor.circumflex.JsonLocalizedStringSource;
import com.dralanor.circumflex.LocalizedStringSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class LocalizedStringSourceProvider {

    private final Map<String, LocalizedStringSource> localizedStringSourceMap = new HashMap<>();

    public LocalizedStringSourceProvider() {
        localizedStringSourceMap.put("fr", createLocalizedStringSource("fr"));
        localizedStringSourceMap.put("en", createLocalizedStringSource("en"));
    }

    public LocalizedStringSource getLocalizedStringSource(String language) {
        // Returns null for any language other than 'fr' or 'en'.
        return localizedStringSourceMap.get(language);
    }

    public LocalizedStringSource getLocalizedStringSource(String language, String defaultLanguage) {
        // Falls back to defaultLanguage when language is unknown. The result is null only if
        // defaultLanguage is unknown as well.
        return localizedStringSourceMap.containsKey(language) ? localizedStringSourceMap.get(language) : localizedStringSourceMap.get(defaultLanguage);
    }

    public LocalizedStringSource getSystemLocalizedStringSource(String defaultLanguage) {
        // Only the language part of the default locale is used, so a French-Canada locale selects
        // 'fr'.
        String systemLanguage = Locale.getDefault().getLanguage();
        if (localizedStringSourceMap.containsKey(systemLanguage)) {
            return localizedStringSourceMap.get(systemLanguage);
        }
        else {
            return localizedStringSourceMap.get(defaultLanguage);
        }
    }

    protected LocalizedStringSource createLocalizedStringSource(String language) {
        JsonLocalizedStringSource localizedStringSource = new JsonLocalizedStringSource();
        localizedStringSource.load(getResourceAsStream());
        localizedStringSource.setCurrentLocale(language);
        return localizedStringSource;
    }

    protected abstract InputStream getResourceAsStream();
}
