/*
 * Keeps up to ten DqResponse objects in memory, each keyed by a CRC32 of the request's type, body
 * and service text. Expiry is checked only when get reads an entry. invalidate and clear remove
 * entries on demand.
 */
package com.evsanor.pressreader.android.core.net.datasource.cache

import android.util.LruCache

import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.utils.file.FileUtil

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DqResponseCache @Inject constructor(){

    private val hashResponse = LruCache<String, CacheEntry>(10)

    fun cache(request: DqRequest, response: DqResponse, expires: Long) {
        hashResponse.put(request.buildKey(), CacheEntry(response, expires))
    }

    fun get(request: DqRequest): DqResponse? = hashResponse.get(request.buildKey())?.let {
        // An expires of zero or less never expires. Otherwise it is compared with the current time
        // in epoch milliseconds: an entry with expires 1000, read at time 2000, is removed and
        // null is returned.
        if (it.expires > 0 && it.expires < Date().time) {
            hashResponse.remove(request.buildKey())
            null
        } else it.response
    }

    fun invalidate(request: DqRequest) {
        hashResponse.remove(request.buildKey())
    }

    fun clear() = hashResponse.evictAll()

    /**
     * A null service adds the text "null" to the key, so requests with and without a service get
     * different keys.
     */
    private fun DqRequest.buildKey() = FileUtil.computeCRC32("$requestType$requestBody${service?.toString()}")

    private data class CacheEntry(val response: DqResponse, val expires: Long)
}
