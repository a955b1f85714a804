// Stand-in for the evdaRix foundation SDK (com.evdarix.foundation), which no registry serves:
// an unpacked issue folder. The vendor's page encryption can't be had; this stand-in reads the
// files of the folder as they are stored.
package com.evdarix.foundation;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Product {

    private final File directory;

    public Product(File directory) {
        this.directory = directory;
    }

    /**
     * file:// URI of the issue folder; getPath() gives the folder path.
     */
    public Uri getUri() {
        return Uri.fromFile(directory);
    }

    /**
     * Opens a file of the issue by its name relative to the folder.
     */
    public InputStream openEncryptedInputStream(String fileName) throws IOException {
        File file = new File(directory, fileName);
        if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
            throw new IOException("Outside the issue: " + fileName);
        }
        return new FileInputStream(file);
    }
}
