/*
 * Encrypts a string with AES/CBC/PKCS5Padding under a fixed IV and returns the ciphertext as
 * Base64. aesCBC128Encrypt delegates to performAesCBC128Encrypt, logging any exception and
 * returning null rather than throwing.
 */
package com.quatador.android.service.crypto

import android.util.Log
import com.dralanor.scratch.core.SCRATCHBase64UtilsImpl
import com.evtevia.kit.service.crypto.AESCipher
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AndroidAESCipher : AESCipher {

    companion object {
        private val TAG = AndroidAESCipher::class.java.getName()

        private val KEY_LENGTH = 16

        private val IV = ByteArray(16)

        private val AES_128_CBC_PADDING = "AES/CBC/PKCS5Padding"
    }

    override fun aesCBC128Encrypt(string: String, key: String): String? {
        try {
            return performAesCBC128Encrypt(string, key)
        } catch (e: Exception) {
            Log.e(TAG, "Could not encrypt data.", e)
        }

        return null
    }

    @Throws(Exception::class)
    internal fun performAesCBC128Encrypt(string: String, key: String): String {
        var key = key
        // Truncation counts characters, not bytes, so 16 multibyte characters give more than 16
        // key bytes. Any UTF-8 key length other than 16, 24 or 32 bytes makes init throw.
        if (key.length > KEY_LENGTH) {
            key = key.substring(0, KEY_LENGTH)
        }

        val sk = javax.crypto.spec.SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
        val cipher = Cipher.getInstance(AES_128_CBC_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, sk, IvParameterSpec(IV))
        val encrypted = cipher.doFinal(string.toByteArray(StandardCharsets.UTF_8))
        return SCRATCHBase64UtilsImpl().encode(encrypted)
    }
}
