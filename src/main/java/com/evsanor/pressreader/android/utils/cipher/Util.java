package com.evsanor.pressreader.android.utils.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds out whether the page images of a downloaded issue file are encrypted.
 */
public class Util {

    /**
     * Null when the page images are stored as plain JPEG or PNG. Encrypted pages are
     * decrypted with the issue key from the licence, which only the native Encryption library
     * derives; without it this throws and the pages are not shown.
     */
    public static byte[] retrievePassword(ZipFile zip) throws IOException, GeneralSecurityException {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName().toLowerCase();
            if (entry.isDirectory() || !(name.endsWith(".jpg") || name.endsWith(".png"))) {
                continue;
            }
            byte[] head = new byte[4];
            int read;
            try (InputStream in = zip.getInputStream(entry)) {
                read = in.read(head);
            }
            if (read < 4 || isImageSignature(head)) {
                return null;
            }
            throw new GeneralSecurityException("The issue key is not available: the native Encryption library is missing");
        }
        return null;
    }

    private static boolean isImageSignature(byte[] head) {
        boolean jpeg = (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8;
        boolean png = (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        return jpeg || png;
    }
}
