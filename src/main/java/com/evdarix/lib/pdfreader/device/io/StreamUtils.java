package com.evdarix.lib.pdfreader.device.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies the whole stream into the file, creating its parent directories. The stream is not
     * closed. On failure the partly written file is deleted, so callers that test isFile() retry.
     */
    public static void copy(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Failed to create " + parent.getAbsolutePath());
        }
        boolean done = false;
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
            done = true;
        } finally {
            out.close();
            if (!done) file.delete();
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
