/*
 * Encodes the string once in the constructor, then gives every createInputStream call a fresh
 * stream over the same bytes, so the content can be read any number of times.
 */
package com.dralanor.scratch.core.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.annotation.Nonnull;

/**
 * A string's bytes in the given charset, streamed from memory.
 */
public class SCRATCHByteArrayStreamWrapper implements SCRATCHStreamWrapper {

    private final byte[] bytes;

    public SCRATCHByteArrayStreamWrapper(String content, Charset charset) {
        this.bytes = content.getBytes(charset);
    }

    @Nonnull
    @Override
    public InputStream createInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
