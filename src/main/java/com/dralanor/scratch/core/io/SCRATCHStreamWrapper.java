package com.dralanor.scratch.core.io;

import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Content that can be read as a stream, once per call.
 */
public interface SCRATCHStreamWrapper {

    @Nonnull
    InputStream createInputStream();
}
