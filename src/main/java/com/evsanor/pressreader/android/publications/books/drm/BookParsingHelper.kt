/*
 * Extracts readable text from a book archive for full-text search and for locator-bounded
 * excerpts. Both public paths end in getTextFromBlob: it maps an href to a blob entry in the zip,
 * then decrypts and decompresses it when the encryption manifest says so. Decoded texts are kept
 * in one shared cache keyed by href, so a search can reuse text that getBookText loaded and the
 * reverse. The search walks every cached text, not only the given links, and reports matches with
 * their offsets and short previews.
 */
package com.evsanor.pressreader.android.publications.books.drm

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.publications.books.model.BookLink
import com.evsanor.pressreader.android.publications.books.model.BookSearchEntity
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.publications.books.model.size
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication
import io.reactivex.Single
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipFile

class BookParsingHelper(
    private val generalInfo: GeneralInfo
) {

    /**
     * Holds one entry per href ever decoded by this instance and is never cleared; entries written
     * by getText store position 0.
     */
    private val cache = mutableMapOf<String, BookTextWithHref>()

    /**
     * Returns an empty BookSearchResult if any required argument is null or links is empty;
     * encryptionManifest alone may be null, in which case blobs are read without decryption.
     */
    fun getBookSearchResult(
        zip: ZipFile?,
        encryptionManifest: EncryptionManifest?,
        license: License?,
        links: List<BookLink>?,
        query: String?,
        publication: Publication?
    ): BookSearchResult {
        if (zip != null &&
            license != null &&
            links != null &&
            query != null &&
            links.isNotEmpty() &&
            publication != null) {

            // Running character count over the links in list order, so each newly cached text
            // records where it starts in the whole book: with lengths 100 and 250, the second
            // starts at 100.
            var overallHrefSize = 0

            links.forEach {
                val overallSize = cache[it.link.href]
                if (overallSize != null) {
                    // A cached text adds its length without being decoded again; its stored
                    // position is left as it was.
                    overallHrefSize += overallSize.text.length
                }
                else {
                    val blobText = getTextFromBlob(
                        zip,
                        encryptionManifest,
                        license,
                        getBlobFileNameFromHref(it.link.href)
                    )
                    val text = blobText.toString(Charsets.UTF_8)

                    cache[it.link.href] = BookTextWithHref(
                        it.link.href,
                        text,
                        overallHrefSize
                    )

                    overallHrefSize += text.length
                }
            }

            val res = mutableListOf<BookSearchEntity>()

            // Iterates the whole cache, so texts cached earlier by other calls are searched too,
            // but a match is only reported when its href is among the given links.
            cache.values.forEach {
                val href = it.href
                val text = it.text
                val overallHrefSize = it.position
                val link = links.firstOrNull { it.link.href == href }

                // Both sides are lowercased with the default locale, so matching is
                // case-insensitive and found indexes refer to the lowercased text.
                val textLower = text.lowercase(Locale.getDefault())
                val queryLower = query.lowercase(Locale.getDefault())
                var idx = 0
                // An empty query skips the loop entirely, so it yields no results rather than
                // looping forever.
                while (idx != -1 && queryLower.isNotEmpty()) {
                    val findIndex = textLower.indexOf(queryLower, idx)
                    idx = findIndex

                    if (findIndex != -1) {
                        if (link != null) {
                            res.add(
                                BookSearchEntity(
                                    UUID.randomUUID().toString(),
                                    link,
                                    overallHrefSize,
                                    getQueryPreviewText(
                                        text,
                                        findIndex,
                                        queryLower.length
                                    ),
                                    findIndex
                                )
                            )
                        }
                        // Resuming one character after the match counts overlapping hits: "aa" in
                        // "aaa" is found at 0 and at 1.
                        idx = findIndex + 1
                    }
                }
            }

            val overallBookSize = publication.size()

            return BookSearchResult(
                query,
                res,
                overallBookSize
            )
        }
        else {
            return BookSearchResult()
        }
    }

    /**
     * Cuts up to 20 characters on each side of the match, clamped to the text bounds. For a
     * 100-character text with a 5-character match at 10, the preview spans 0 to 35.
     */
    private fun getQueryPreviewText(
        text: String,
        queryStartIndex: Int,
        queryLength: Int
    ): String {

        val startIndex: Int = if (queryStartIndex < 20)
            0
        else
            queryStartIndex - 20

        val endIndex: Int = if (queryStartIndex + queryLength + 20 > text.length - 1)
            text.length
        else
            queryStartIndex + queryLength + 20

        return text.substring(startIndex, endIndex)
    }

    /**
     * With a null zip, license or location the Single emits an empty string at once; otherwise
     * decoding happens only when the Single is subscribed, on the subscriber's scheduler.
     */
    fun getBookText(
        zip: ZipFile?,
        encryptionManifest: EncryptionManifest?,
        license: License?,
        location: List<Locator>?
    ): Single<String> {
        return if (zip != null &&
            license != null &&
            location != null) {

            Single.fromCallable {
                getText(
                    zip,
                    encryptionManifest,
                    license,
                    location
                )
            }

        }
        else {
            Single.just("")
        }
    }

    private fun getText(
        blobZipFile: ZipFile,
        encryptionManifest: EncryptionManifest?,
        license: License,
        location: List<Locator>
    ): String {
        // Only a pair of locators is handled, and any other count returns an empty string. The end
        // is the second locator's relativePosition when both share an href; otherwise the excerpt
        // runs to the first resource's resourceSize. relativePosition is used directly as a
        // character index into the decoded text.
        if (location.size == 2) {
            val cachedText = cache[location[0].href]
            if (cachedText != null) {
                val text = cachedText.text
                val start = location[0].locations?.relativePosition ?: 0
                val end = if (location[0].href == location[1].href)
                    location[1].locations?.relativePosition ?: 0
                else
                    location[0].resourceSize ?: 0

                return text.substring(start, end)
            }
            else {
                val fileName = getBlobFileNameFromHref(location[0].href)

                if (location[0].href == location[1].href) {
                    val blobText = getTextFromBlob(
                        blobZipFile,
                        encryptionManifest,
                        license,
                        fileName
                    )
                    val text = blobText.toString(Charsets.UTF_8)
                    val start = location[0].locations?.relativePosition ?: 0
                    val end = location[1].locations?.relativePosition ?: 0

                    val result = text.substring(start, end)

                    // The whole decoded text is cached, not just the excerpt, so later searches or
                    // excerpts for this href skip decryption.
                    cache[location[0].href] = BookTextWithHref(
                        location[0].href,
                        text,
                        0
                    )

                    return result
                }
                else {
                    val blobText = getTextFromBlob(
                        blobZipFile,
                        encryptionManifest,
                        license,
                        fileName
                    )
                    val text = blobText.toString(Charsets.UTF_8)
                    val start = location[0].locations?.relativePosition ?: 0
                    val end = location[0].resourceSize ?: 0

                    val result = text.substring(start, end)

                    cache[location[0].href] = BookTextWithHref(
                        location[0].href,
                        text,
                        0
                    )

                    return result
                }
            }
        }
        else return ""
    }

    private fun getTextFromBlob(
        blobZipFile: ZipFile,
        encryptionManifest: EncryptionManifest?,
        license: License,
        fileName: String
    ): ByteArray {
        // A missing zip entry yields an empty array, which decodes to an empty text.
        val blobZipEntry = blobZipFile.getEntry(fileName)
            ?: return ByteArray(0)

        // A new Encryption is built on every read, and its constructor validates the license, so
        // an invalid license throws IllegalArgumentException here.
        val encryption = Encryption(
            license,
            generalInfo,
            KeyStorage()
        )

        return blobZipFile.getInputStream(blobZipEntry).use {
            // Decompression is only considered for encrypted files; unencrypted entries, or any
            // entry when the manifest is null, are returned as raw bytes.
            val needDecrypt = encryptionManifest?.isEncrypted(fileName) == true
            val needDecompression = encryptionManifest?.isCompressed(fileName) == true
            if (needDecrypt)
                encryption.decryptResource(it, needDecompression)
            else
                it.readBytes()
        }
    }

    // Takes the file name between the last '/' and the last '.' of the href
    private fun getBlobFileNameFromHref(href: String): String {
        var startChar = -1
        var endChar = -1

        for (i in href.length - 1 downTo 0) {
            if (href[i] == '/') {
                startChar = i
                break
            }
        }

        for (i in href.length - 1 downTo 0) {
            if (href[i] == '.') {
                endChar = i
                break
            }
        }

        // With no '/' the start index becomes 0. For example, "text/ch01.xhtml" gives "ch01",
        // which becomes "blobs/ch01.blob.txt".
        val fileName = href.substring(startChar + 1, endChar)
        return getBlobFilePath(fileName)
    }

    private fun getBlobFilePath(fileName: String): String {
        return "blobs/$fileName.blob.txt"
    }

    data class BookTextWithHref(
        val href: String,
        val text: String,
        val position: Int
    )
}
