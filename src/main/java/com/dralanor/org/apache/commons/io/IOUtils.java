package com.dralanor.org.apache.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stream helpers the application uses, handed on to commons-io.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String toString(InputStream input) throws IOException {
        return org.apache.commons.io.IOUtils.toString(input, StandardCharsets.UTF_8);
    }
}
