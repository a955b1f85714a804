package com.evsanor.pressreader.android.publications.books.drm

/**
 * Supplies the master key (Base64) that book licences are checked and decrypted with.
 */
interface EncryptionKeyStorage {
    val bookMasterKey: String
}
