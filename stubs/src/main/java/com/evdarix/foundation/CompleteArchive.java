// Stand-in for the evdaRix foundation SDK (com.evdarix.foundation), which no registry serves.
// A downloaded edition ("download.complete") is taken as a zip archive of the issue folder
// (document.plist, summary/, pages and media); unpackTo extracts it with java.util.zip.
package com.evdarix.foundation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CompleteArchive {

    private final FoundationContext context;
    private final File archive;

    public CompleteArchive(FoundationContext context, File archive) {
        this.context = context;
        this.archive = archive;
    }

    /**
     * Extracts every entry under the directory, creating it. Entries that would land outside the
     * directory are refused. Throws when the file is not a readable zip archive.
     */
    public void unpackTo(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        String root = directory.getCanonicalPath() + File.separator;
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                File target = new File(directory, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Archive entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) throw new IOException("Cannot create " + target);
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) out.write(buffer, 0, read);
                }
            }
        }
        if (entries == 0) {
            throw new IOException("Not an edition archive: " + archive.getName());
        }
    }
}
