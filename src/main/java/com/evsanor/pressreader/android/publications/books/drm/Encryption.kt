/*
 * Validates a book license and recovers the content key, then decrypts and optionally inflates
 * book resources. Construction runs checkLicense, so a usable instance exists only once the
 * license check has passed and contentKey is set. A per-client key, an HMAC-SHA256 of the client
 * number under keyStorage.bookMasterKey, decrypts both the license check value and the content
 * key. decryptResource then uses that content key for each resource.
 */
package com.evsanor.pressreader.android.publications.books.drm

import android.util.Base64
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Encryption(
    private val license: License,
    private val generalInfo: GeneralInfo,
    private val keyStorage: EncryptionKeyStorage
) {

    private lateinit var contentKey: ByteArray

    init {
        checkLicense()
    }

    private fun checkLicense() {
        val bookSeedKeyByte = Base64.decode(
            keyStorage.bookMasterKey,
            Base64.DEFAULT
        )

        // The 32-byte HMAC output serves directly as the AES key for both license fields.
        val mac = Mac.getInstance("HmacSHA256")
        val key = SecretKeySpec(bookSeedKeyByte, mac.algorithm)
        mac.init(key)

        val macData = mac.doFinal(generalInfo.clientNumber.toString().toByteArray())

        val check = decipher(
            Base64.decode(license.encryption.userKey.keyCheck, Base64.NO_WRAP),
            macData
        )

        // The decrypted key check must equal the license id; otherwise construction fails before
        // contentKey is assigned.
        if (check.toString(Charset.defaultCharset()) != license.id) {
            throw IllegalArgumentException("Invalid license")
        }

        contentKey = decipher(
            Base64.decode(license.encryption.contentKey.encryptedValue, Base64.NO_WRAP),
            macData
        )
    }

    // The first 16 bytes hold the IV; padding is stripped using the value of the last byte
    private fun decipher(encryptedValue: ByteArray, masterKey: ByteArray): ByteArray {
        // NoPadding leaves padding removal to the manual trim below: a final byte of 4 drops the
        // last 4 bytes.
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val algorithmParameterSpec = IvParameterSpec(encryptedValue, 0, 16)
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(masterKey, "AES"),
            algorithmParameterSpec
        )

        val resultData = cipher.doFinal(encryptedValue, 16, encryptedValue.size - 16)
        return resultData.copyOfRange(0, resultData.size - resultData.last())
    }

    fun decryptResource(resource: InputStream, compressed: Boolean): ByteArray {
        // Reads the whole stream into memory and decrypts it with the content key.
        val encryptedData = resource.readBytes()
        val decryptedData = decipher(encryptedData, contentKey)

        return if (!compressed) {
            decryptedData
        } else {
            // The true flag makes Inflater expect raw deflate data with no zlib header or
            // checksum.
            val inflater = Inflater(true)
            inflater.setInput(decryptedData)

            ByteArrayOutputStream(decryptedData.size).use { os ->
                val buf = ByteArray(1024)

                // Inflates in 1024-byte chunks until the stream reports it is finished; the output
                // buffer starts at the decrypted size and grows as needed.
                while (!inflater.finished()) {
                    val count = inflater.inflate(buf)
                    os.write(buf, 0, count)
                }

                os.toByteArray()
            }
        }
    }
}
