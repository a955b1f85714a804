package com.dralanor.scratch.core.http;

import javax.annotation.Nullable;

/**
 * Turns an object into a request body; the overloads set the body options of
 * {@link SCRATCHHttpRequestBody.Builder}, the others keep its defaults.
 */
public interface SCRATCHHttpRequestBodyMapper<T> {

    @Nullable
    SCRATCHHttpRequestBody mapBody(T object);

    @Nullable
    SCRATCHHttpRequestBody mapBody(T object, String requestContentType);

    @Nullable
    SCRATCHHttpRequestBody mapBody(T object, String requestContentType, boolean shouldCompressBody);

    @Nullable
    SCRATCHHttpRequestBody mapBody(T object, String requestContentType, boolean shouldCompressBody, boolean shouldDeduceBodyLength);
}
