package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A failed HTTP exchange: an error status with its message, headers and body, or (status
 * {@link #NO_RESPONSE_STATUS_CODE}) a request that got no response.
 */
public class SCRATCHHttpError {

    public static final int NO_RESPONSE_STATUS_CODE = 0;

    private final int statusCode;
    @Nullable
    private final String message;
    private final Map<String, String> headers;
    @Nullable
    private final String body;

    public SCRATCHHttpError(int statusCode, @Nullable String message, @Nullable Map<String, String> headers, @Nullable String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nonnull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    /**
     * The body parsed as JSON, or null when there is no body or it is not JSON.
     */
    @Nullable
    public SCRATCHJsonRootNode getJsonBody() {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return new MinimalJsonRootNode(body);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
