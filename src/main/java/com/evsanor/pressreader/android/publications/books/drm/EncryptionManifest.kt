/*
 * Parses an encryption XML document with SAX listeners into a map from cipher reference URI to a
 * compressed flag. Listeners share the local uri variable, so a Compression element updates
 * whichever URI was seen last. The document must therefore list CipherReference before its
 * EncryptionProperties. Repeated load calls add to the same map.
 */
package com.evsanor.pressreader.android.publications.books.drm

import android.sax.RootElement
import android.util.Xml
import java.io.InputStream

class EncryptionManifest {

    private val map = HashMap<String, Boolean>()

    fun isEncrypted(file: String): Boolean {
        // Every CipherReference URI is recorded, whether or not it had a Compression element.
        return map.containsKey(file)
    }

    fun isCompressed(file: String): Boolean {
        // Unknown files and files recorded without a matching Compression element both report
        // false.
        return map[file] ?: false
    }

    fun load(file: InputStream) {
        val opfNamespace = "urn:oasis:names:tc:opendocument:xmlns:container"
        val encryptionNamespace = "http://www.w3.org/2001/04/xmlenc#"
        val encryptionOthersNamespace = "http://www.idpf.org/2016/encryption#compression"

        val root = RootElement(opfNamespace, "encryption")

        var uri = ""

        val encryptedData = root.getChild(encryptionNamespace, "EncryptedData")

        encryptedData.getChild(encryptionNamespace, "CipherData")
            .getChild(encryptionNamespace, "CipherReference")
            .setStartElementListener {
                uri = it.getValue("URI")
                // Recording false here lets isEncrypted see the URI even when no Compression
                // element follows.
                map[uri] = false
            }

        encryptedData.getChild(encryptionNamespace, "EncryptionProperties")
            .getChild(encryptionNamespace, "EncryptionProperty")
            .getChild(encryptionOthersNamespace, "Compression")
            .setStartElementListener {
                // Only a Method attribute of exactly "8" marks the file compressed; any other
                // value stores false.
                map[uri] = it.getValue("Method") == "8"
            }

        Xml.parse(file, Xml.Encoding.UTF_8, root.contentHandler)
    }

}
