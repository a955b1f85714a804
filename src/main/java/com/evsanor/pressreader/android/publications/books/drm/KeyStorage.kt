/*
 * Always-refusing book key storage: no book master key ships with this build, so every book
 * licence is refused.
 */
package com.evsanor.pressreader.android.publications.books.drm

/**
 * The book master key of this build. The key is not part of these sources, so it is empty here:
 * Encryption then refuses every licence (an empty key can't be used), and no book opens until a
 * real key is supplied.
 */
class KeyStorage : EncryptionKeyStorage {
    override val bookMasterKey: String = ""
}
