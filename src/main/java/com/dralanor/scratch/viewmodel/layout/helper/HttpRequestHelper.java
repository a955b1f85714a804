package com.dralanor.scratch.viewmodel.layout.helper;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Tells link schemes apart for views that open links outside themselves.
 */
public class HttpRequestHelper {
    private static final String HTTP_SCHEME = "http:";
    private static final String HTTPS_SCHEME = "https:";
    private static final String MAILTO_SCHEME = "mailto:";

    private HttpRequestHelper() {
    }

    /**
     * True for http and https URLs, whatever the case of the scheme.
     */
    public static boolean isHttpScheme(@Nullable String url) {
        final String lowerCaseUrl = lowerCase(url);
        return lowerCaseUrl != null && (lowerCaseUrl.startsWith(HTTP_SCHEME) || lowerCaseUrl.startsWith(HTTPS_SCHEME));
    }

    public static boolean isMailToScheme(@Nullable String url) {
        final String lowerCaseUrl = lowerCase(url);
        return lowerCaseUrl != null && lowerCaseUrl.startsWith(MAILTO_SCHEME);
    }

    @Nullable
    private static String lowerCase(@Nullable String url) {
        return url == null ? null : url.trim().toLowerCase(Locale.US);
    }
}
