/*
 * Builds request bodies from objects through the abstract objectToString, with one overload per
 * set of builder options, on top of the JSON response mapping inherited from its superclass.
 */
package com.dralanor.scratch.core.http;

import javax.annotation.Nullable;

/**
 * Maps JSON responses to objects and objects to JSON request bodies. A null object gives no body.
 */
public abstract class SCRATCHHttpJsonBidirectionalMapperImpl<T> extends SCRATCHHttpJsonResponseMapperImpl<T> implements SCRATCHHttpBidirectionalMapper<T> {

    /**
     * The JSON text of the object.
     */
    public abstract String objectToString(T object);

    @Nullable
    @Override
    public SCRATCHHttpRequestBody mapBody(T object) {
        // For a null object objectToString is not called; otherwise content type, compression and
        // length deduction keep the builder defaults: DEFAULT_CONTENT_TYPE, no compression, length
        // deduced.
        return object == null ? null : new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(objectToString(object))
                .build();
    }

    @Nullable
    @Override
    public SCRATCHHttpRequestBody mapBody(T object, String requestContentType) {
        // A null content type falls back to DEFAULT_CONTENT_TYPE inside the builder.
        return object == null ? null : new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(objectToString(object))
                .setRequestContentType(requestContentType)
                .build();
    }

    @Nullable
    @Override
    public SCRATCHHttpRequestBody mapBody(T object, String requestContentType, boolean shouldCompressBody) {
        // Each overload starts a fresh builder, so options it does not take keep their defaults
        // rather than the values from any earlier call.
        return object == null ? null : new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(objectToString(object))
                .setRequestContentType(requestContentType)
                .setCompressBody(shouldCompressBody)
                .build();
    }

    @Nullable
    @Override
    public SCRATCHHttpRequestBody mapBody(T object, String requestContentType, boolean shouldCompressBody, boolean shouldDeduceBodyLength) {
        return object == null ? null : new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(objectToString(object))
                .setRequestContentType(requestContentType)
                .setCompressBody(shouldCompressBody)
                .setDeduceBodyLength(shouldDeduceBodyLength)
                .build();
    }
}
