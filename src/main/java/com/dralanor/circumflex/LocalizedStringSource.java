package com.dralanor.circumflex;

import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Set;

/**
 * Accesses a group of strings that are translated in multiple languages.
 *
 */
public interface LocalizedStringSource {

    /**
     * These are the only locales that setCurrentLocale and useSystemLocale accept.
     */
    Set<String> availableLocales();

    /**
     * Looks up the given locale directly, ignoring the current locale.
     */
    @ObjectiveCName("getForLocale:key:args:")
    String get(String locale, LocalizedStringKey key, Object... params);

    /**
     * Accesses a string for the current locale.
     * The params are passed along to a {@link String#format}, so a string like <tt>"Hello, %s!"</tt> would substitute
     * params in place of <tt>%s</tt>.
     *
     * @param key    The string key to access
     * @param params Optional string substitution params
     * @return The localized string for the current locale
     */
    @ObjectiveCName("getForKey:args:")
    String get(LocalizedStringKey key, Object... params);

    @ObjectiveCName("currentLocale")
    String getCurrentLocale();

    @ObjectiveCName("setCurrentLocale:")
    void setCurrentLocale(String locale);

    @ObjectiveCName("exists:")
    boolean exists(LocalizedStringKey key);

    /**
     * The argument is the fallback used when the system language is not available.
     */
    @ObjectiveCName("useSystemLocale:")
    void useSystemLocale(String locale);
}
