/*
 * Serves the entries of a zip archive over a local NanoHTTPD server. Entries that the encryption
 * manifest marks as encrypted are decrypted when a license is present. Only request paths that
 * begin with the random endpoint segment are answered, and getURLAppendPath builds URLs of that
 * shape. A lookup tries the zip entry first, then a META-INF copy for manifest.json, then the app
 * assets. Every response, including each 404, carries a wildcard CORS header, and start() must run
 * before stop().
 */
package com.evsanor.pressreader.android.publications.books.webserver

import android.content.res.AssetManager
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.publications.books.drm.Encryption
import com.evsanor.pressreader.android.publications.books.drm.EncryptionManifest
import com.evsanor.pressreader.android.publications.books.drm.KeyStorage
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.File
import java.util.UUID
import java.util.zip.ZipFile
import kotlin.random.Random

class WebServer(private val assetManager: AssetManager?,
                private val license: License?,
                file: File,
                private val encManifest: EncryptionManifest?,
                val generalInfo: GeneralInfo) {
    /**
     * Random path prefix; requests whose path does not start with it get a 404.
     */
    val endpoint = UUID.randomUUID().toString()
    /**
     * Chosen once per instance, from 49152 to 65533, because the upper bound is exclusive.
     */
    val port = Random.nextInt(49152, 65534)
    /**
     * Opened at construction and read by every request.
     */
    private val zip = ZipFile(file)

    /**
     * Assigned only in start(), so calling stop() first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var server: NanoHTTPD
    /**
     * Null without a license, in which case encrypted entries are returned as their raw stored
     * bytes.
     */
    val drm: Encryption? = if(license != null) Encryption(license, generalInfo, KeyStorage()) else null

    fun start() {
            server = object: NanoHTTPD(port) {
                override fun serve(session: IHTTPSession): Response {
                    // Drops the leading slash, so "/<endpoint>/OEBPS/a.html" becomes
                    // "<endpoint>/OEBPS/a.html".
                    val rawUri = session.uri.substring(1)

                    if(!rawUri.startsWith(endpoint))
                        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found").apply {
                            addHeader("Access-Control-Allow-Origin", "*")
                        }

                    return try {
                        var uri = rawUri.removePrefix("$endpoint/")
                        // For example, "manifest.json" is retried as "META-INF/manifest.json" when
                        // no top-level entry exists.
                        val manifestFallback = if(uri.startsWith("manifest.json")) "META-INF/$uri" else null

                        var entry = zip.getEntry(uri)
                        if (entry == null && manifestFallback != null) entry = zip.getEntry(manifestFallback)
                        if (entry == null) {
                            // The asset is opened twice, once by the probe and once here, where
                            // the stream is handed open to the chunked response.
                            return if(canReadFromAssets(uri, assetManager)) {
                                newChunkedResponse(Response.Status.OK, getMimeTypeForFile(uri), assetManager?.open(uri)).apply {
                                    addHeader("Access-Control-Allow-Origin", "*")
                                }
                            } else {
                                throw IllegalArgumentException("Entry not found $uri")
                            }
                        }

                        zip.getInputStream(entry).use { stream ->
                            val isEncrypted = encManifest?.isEncrypted(uri) ?: false
                            val isCompressed = encManifest?.isCompressed(uri) ?: false
                            // The manifest is keyed by the same stripped uri; the compression flag
                            // is passed through to decryptResource.
                            val bytes = if (isEncrypted && drm != null) {
                                drm.decryptResource(stream, isCompressed)
                            } else {
                                stream.readBytes()
                            }

                            // The whole body is buffered so its exact length can be sent.
                            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), ByteArrayInputStream(bytes), bytes.size.toLong()).apply {
                                addHeader("Access-Control-Allow-Origin", "*")
                            }
                        }
                    } catch (ex: Exception) {
                        // Any failure, including a missing entry, is logged and turned into a 404.
                        Timber.e("Books", ex)
                        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found").apply {
                            addHeader("Access-Control-Allow-Origin", "*")
                        }
                    }
                }
            }
            server.start()
    }

    fun stop() {
        server.stop()
    }

    /**
     * Probes by opening and closing the asset; with a null manager nothing is opened and the
     * result is true.
     */
    private fun canReadFromAssets(uri: String, assets: AssetManager?): Boolean {
        val stream = try {
            assets?.open(uri)
        } catch (ex: Exception) {
            return false
        }
        stream?.close()
        return true
    }

    fun getURLAppendPath(path: String): String {
        return "http://localhost:$port/$endpoint/$path"
    }
}
