/*
 * Builds thumbnail URLs by appending optional query parameters to a base URL. create takes a base
 * URL and a Parameters value and skips every field that is null. The Provider overload and
 * createAsPair both delegate to it; createAsPair splits the result at '?' into the path and the
 * query string with its leading '?'. A null or empty base URL gives "" from create and null from
 * createAsPair.
 */
package com.evsanor.pressreader.android.core

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ThumbnailUrl {
    companion object {
        private const val KEY_CID = "cid"
        private const val KEY_VERSION = "v"
        private const val KEY_EXPUNGE_VERSION = "ver"
        private const val KEY_PAGE = "page"
        private const val KEY_DATE = "date"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"
        private const val KEY_TICKET = "ticket"
    }

    /**
     * Formats a date as eight digits: year, month, then day. Each ThumbnailUrl owns its own
     * formatter, because SimpleDateFormat is not thread-safe.
     */
    private val dateFormatter = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * Parameters are appended in a fixed order: cid, v, ver, date, page, width, height, ticket.
     * For example, cid "abc", page 2 and width 100 give base?cid=abc&page=2&width=100.
     */
    fun create(baseUrl: String?, parameters: Parameters): String {
        if (baseUrl.isNullOrEmpty()) {
            return ""
        }
        return Uri.parse(baseUrl)
            .buildUpon()
            .let { builder ->
                parameters.cid?.let { builder.appendQueryParameter(KEY_CID, it) } ?: builder
            }
            .let { builder ->
                parameters.version?.let { builder.appendQueryParameter(KEY_VERSION, it.toString()) } ?: builder
            }
            .let {
                val expungeVersion = parameters.expungeVersion
                // An expunge version of "0" is treated the same as no value, so no ver parameter
                // is added.
                if (expungeVersion == null || expungeVersion == "0")
                    it
                else
                    it.appendQueryParameter(KEY_EXPUNGE_VERSION, expungeVersion)
            }
            .let {
                // A Date takes precedence over dateAsString, and an empty dateAsString adds no
                // date parameter.
                if (parameters.date != null)
                    it.appendQueryParameter(KEY_DATE, dateFormatter.format(parameters.date))
                else {
                    if (parameters.dateAsString.isNullOrEmpty())
                        it
                    else
                        it.appendQueryParameter(KEY_DATE, parameters.dateAsString)
                }
            }
            .let { builder ->
                parameters.page?.let { builder.appendQueryParameter(KEY_PAGE, it.toString()) } ?: builder
            }
            .let { builder ->
                parameters.width?.let { builder.appendQueryParameter(KEY_WIDTH, it.toString()) } ?: builder
            }
            .let { builder ->
                parameters.height?.let { builder.appendQueryParameter(KEY_HEIGHT, it.toString()) } ?: builder
            }
            .let { builder ->
                parameters.ticket?.let { builder.appendQueryParameter(KEY_TICKET, it) } ?: builder
            }
            .build().toString()
    }

    /**
     * The base URL is checked before the provider is asked for parameters.
     */
    fun create(provider: Provider): String {
        val baseUrl = provider.provideBaseUrl()
        if (baseUrl.isNullOrEmpty()) {
            return ""
        }
        return create(baseUrl, provider.provideParameters())
    }

    fun createAsPair(baseUrl: String?, parameters: Parameters): Pair<String, String>? {
        if (baseUrl.isNullOrEmpty()) {
            return null
        }
        val fullUrl = create(baseUrl, parameters)
        val split = fullUrl.split('?')
        // For example, "base/t?cid=a" becomes ("base/t", "?cid=a"), and a URL with no query
        // becomes (url, "").
        return if (split.size > 1) Pair(
            split[0],
            "?${split[1]}"
        ) else Pair(split[0], "")
    }

    /**
     * Every field defaults to null, which means that parameter is left out of the URL.
     */
    data class Parameters(
        val cid: String? = null,
        val page: Int? = null,
        val date: Date? = null,
        val dateAsString: String? = null,
        val version: Int? = null,
        val expungeVersion: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val ticket: String? = null
    )

    interface Provider {
        fun provideBaseUrl(): String?
        fun provideParameters(): Parameters
    }
}
