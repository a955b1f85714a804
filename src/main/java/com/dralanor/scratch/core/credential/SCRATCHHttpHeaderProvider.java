package com.dralanor.scratch.core.credential;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Supplies the headers (credentials) of each HTTP request and hears about its HTTP errors.
 */
public interface SCRATCHHttpHeaderProvider {

    interface HeadersReadyCallback {
        void onHeadersReceived(Map<String, String> headers);
    }

    /**
     * Gets the headers for a request to the URL, now or later, and hands them to the callback once.
     */
    void fetchHeaders(String url, @Nullable Map<String, Object> metadata, HeadersReadyCallback callback);

    Map<String, String> getAuthenticationHeaders();

    /**
     * Told about each HTTP error status of a request; returns true when it handled the error.
     */
    boolean processHttpError(String url, int errorCode, String errorDescription, @Nullable Map<String, String> errorInfo);
}
