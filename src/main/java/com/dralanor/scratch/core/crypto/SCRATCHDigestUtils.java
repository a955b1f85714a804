/*
 * Computes a message digest of a string and renders the bytes as lower-case hexadecimal, two
 * characters per byte.
 */
package com.dralanor.scratch.core.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;

public final class SCRATCHDigestUtils {

    /**
     * Hex digits indexed by a four-bit value from 0 to 15.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private SCRATCHDigestUtils() {
    }

    /**
     * The digest of the UTF-8 bytes of the text, as lower-case hexadecimal.
     */
    @Nonnull
    public static String getDigest(SCRATCHDigestTypes type, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(type.getAlgorithm()).digest(text.getBytes(StandardCharsets.UTF_8));
            // Two characters per digest byte, so a 16-byte digest gives a 32-character string.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The shift sign-extends negative bytes, and the 0x0f mask keeps only the nibble:
                // byte 0xA7 (-89) gives index 10, 'a', here and index 7, '7', below, so "a7".
                hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no
            // checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
