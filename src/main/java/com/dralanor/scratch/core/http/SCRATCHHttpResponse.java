package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A received HTTP response, as a response mapper sees it.
 */
public interface SCRATCHHttpResponse {

    int getStatusCode();

    /**
     * The headers (name as received to value), in a new modifiable map.
     */
    @Nonnull
    Map<String, String> getHeaders();

    /**
     * The value of the header, whatever the case of its name; null when absent.
     */
    @Nullable
    String getHeader(String name);

    /**
     * The body as text (decoded with the charset of its content type, UTF-8 by default).
     */
    @Nonnull
    String getBody();

    /**
     * The body as a stream; the caller closes it.
     */
    @Nonnull
    InputStream getBodyData();

    /**
     * The body parsed as JSON; throws IllegalArgumentException when it is not JSON.
     */
    @Nonnull
    SCRATCHJsonRootNode getJsonBody();
}
