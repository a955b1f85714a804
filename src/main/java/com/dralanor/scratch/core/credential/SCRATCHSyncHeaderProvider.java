/*
 * A header provider that answers synchronously: fetchHeaders calls the callback before it returns,
 * passing whatever getAuthenticationHeaders gives, which subclasses can override.
 */
package com.dralanor.scratch.core.credential;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Hands its authentication headers (none by default) to the callback at once.
 */
public class SCRATCHSyncHeaderProvider implements SCRATCHHttpHeaderProvider {

    @Override
    public void fetchHeaders(String url, @Nullable Map<String, Object> metadata, HeadersReadyCallback callback) {
        // The callback runs on the caller's thread, inside this call.
        callback.onHeadersReceived(getAuthenticationHeaders());
    }

    @Override
    public Map<String, String> getAuthenticationHeaders() {
        // A new empty map per call, so a caller adding to it changes no other request's headers.
        return new HashMap<>();
    }

    @Override
    public boolean processHttpError(String url, int errorCode, String errorDescription, @Nullable Map<String, String> errorInfo) {
        // No HTTP error is handled here; false reports it as unhandled.
        return false;
    }
}
