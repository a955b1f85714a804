/*
 * Turns a throwable into the text printStackTrace writes, causes included, so a failure can be
 * logged or stored as a plain string.
 */
package com.dralanor.scratch.core;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SCRATCHExceptionUtils {

    private SCRATCHExceptionUtils() {
    }

    /**
     * The printed stack trace of the throwable, causes included; "" for null.
     */
    @Nonnull
    public static String extractExceptionCallStack(@Nullable Throwable throwable) {
        // A null throwable gives an empty string instead of a NullPointerException.
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flushing pushes everything written through the PrintWriter into the StringWriter before
        // its text is read.
        printWriter.flush();
        return writer.toString();
    }
}
