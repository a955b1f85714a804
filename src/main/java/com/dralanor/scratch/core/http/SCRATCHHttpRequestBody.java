/*
 * An immutable request body built only through its Builder, which starts from the JSON content
 * type, no compression and length deduction on, and copies its settings into the body on build().
 */
package com.dralanor.scratch.core.http;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request body: text, its content type, whether it is sent gzip-compressed and whether its
 * length is sent up front (otherwise it is streamed in chunks).
 */
public final class SCRATCHHttpRequestBody {

    public static final String DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8";

    @Nullable
    private final String requestBody;
    private final String requestContentType;
    private final boolean compressBody;
    private final boolean deduceBodyLength;

    /**
     * Copies the builder's fields, so changing the builder afterwards does not alter a body
     * already built.
     */
    private SCRATCHHttpRequestBody(Builder builder) {
        this.requestBody = builder.requestBody;
        this.requestContentType = builder.requestContentType;
        this.compressBody = builder.compressBody;
        this.deduceBodyLength = builder.deduceBodyLength;
    }

    @Nullable
    public String getRequestBody() {
        return requestBody;
    }

    @Nonnull
    public String getRequestContentType() {
        // Never null from the builder, whose content type starts at the default and whose setter
        // replaces null with it.
        return requestContentType;
    }

    public boolean shouldCompressBody() {
        return compressBody;
    }

    public boolean shouldDeduceBodyLength() {
        return deduceBodyLength;
    }

    public static final class Builder {
        @Nullable
        private String requestBody;
        private String requestContentType = DEFAULT_CONTENT_TYPE;
        private boolean compressBody = false;
        private boolean deduceBodyLength = true;

        /**
         * A null body is allowed and is kept as null.
         */
        public Builder setRequestBody(@Nullable String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder setRequestContentType(@Nullable String requestContentType) {
            // Passing null resets to the default: setRequestContentType("text/plain") followed by
            // setRequestContentType(null) leaves DEFAULT_CONTENT_TYPE.
            this.requestContentType = requestContentType == null ? DEFAULT_CONTENT_TYPE : requestContentType;
            return this;
        }

        public Builder setCompressBody(boolean compressBody) {
            this.compressBody = compressBody;
            return this;
        }

        public Builder setDeduceBodyLength(boolean deduceBodyLength) {
            this.deduceBodyLength = deduceBodyLength;
            return this;
        }

        public SCRATCHHttpRequestBody build() {
            // Each call makes a new body from the current settings, so one builder can produce
            // several bodies.
            return new SCRATCHHttpRequestBody(this);
        }
    }
}
