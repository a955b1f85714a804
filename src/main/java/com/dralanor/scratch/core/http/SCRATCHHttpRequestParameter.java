package com.dralanor.scratch.core.http;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What one HTTP request sends, apart from its base URL: the method, the path (with its variables
 * already filled in), headers, parameters and body. The request builders of the service layer
 * produce it.
 */
public interface SCRATCHHttpRequestParameter {

    /**
     * "GET", "POST", "PUT", "DELETE" or "HEAD".
     */
    @Nonnull
    String getMethod();

    /**
     * Appended to the base URL; an absolute http(s) URL replaces it. May hold a query string.
     */
    @Nonnull
    String getPath();

    @Nonnull
    Map<String, String> getHeaders();

    /**
     * Sent in the query string, or as a form body for a POST or PUT without a body.
     */
    @Nonnull
    Map<String, String> getParams();

    @Nullable
    SCRATCHHttpRequestBody getBody();
}
