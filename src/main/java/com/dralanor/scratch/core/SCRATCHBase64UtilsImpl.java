package com.dralanor.scratch.core;

import javax.annotation.Nonnull;

import okio.ByteString;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks), handed on to okio.
 */
public class SCRATCHBase64UtilsImpl {

    @Nonnull
    public String encode(byte[] data) {
        return ByteString.of(data).base64();
    }
}
