package com.dralanor.circumflex;

/**
 * Identifies a localized string of the application.
 */
public interface LocalizedStringKey {

    /**
     * Should return the translation key found in localized.
     * <p/>
     * Ex:
     * <p/>
     * <pre>
     * {
     *     "LOGIN" : {
     *         "en" : "Login",
     *         "fr" : "Connexion"
     *      }
     * }
     * </pre>
     *
     * @return LOGIN
     */
    String key();
}
