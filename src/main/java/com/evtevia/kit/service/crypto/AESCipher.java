/*
 * Declares one string-encryption operation, named for AES-128 in CBC mode.
 */
package com.evtevia.kit.service.crypto;

public interface AESCipher {
    String aesCBC128Encrypt(String apikey, String publicKey);
}
