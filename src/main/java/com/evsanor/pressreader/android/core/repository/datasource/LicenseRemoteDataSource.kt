/*
 * Gets an existing book DRM license, or asks for a new one for a piece of book content, through
 * the book services URL on the primary service. Both calls send the device client number under the
 * same deviceKey name. The read sends it as a query parameter and the create sends it in a JSON
 * body. Both parse the reply with Moshi into a License and fail the Single when that gives null.
 */
package com.evsanor.pressreader.android.core.repository.datasource

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.core.utils.Serializer

import io.reactivex.Single

class LicenseRemoteDataSource(private val serviceManager: ServiceManager,
                                       private val generalInfo: GeneralInfo) {

    /**
     * Reads a license that already exists, by its id, with GET.
     */
    fun getLicense(licenseId: String): Single<License> {
        return JsonRequestHelper(ResourceUrl.BOOK_SERVICES.url,
                serviceManager.primaryService, "v1/licenses/$licenseId")
            .appendQueryParameter(KEY_DEVICE_KEY, generalInfo.clientNumber.toString())
            .get()
            .map {
                toLicense(it)
            }
    }

    /**
     * Asks the server to issue a license for the content id with a POST. The device key is the
     * only property in the body.
     */
    fun createLicense(bookContentId: String): Single<License> {
        return JsonRequestHelper(ResourceUrl.BOOK_SERVICES.url,
                                    serviceManager.primaryService, "v1/content/$bookContentId/license")
            .setRequestBody(JsonObject().apply {
                addProperty(KEY_DEVICE_KEY, generalInfo.clientNumber.toString())
            })
            .post()
            .map {
                toLicense(it)
            }
    }

    // region Utils.

    private fun toLicense(jsonElement: JsonElement): License {
        // A JSON null reply parses to null and the !! turns it into an exception, so callers
        // always receive either a License or an error.
        return Serializer.getMoshi()
            .adapter(License::class.java)
            .fromJson(jsonElement.toString())!!
    }

    // endregion

    // region Utils object.

    companion object {
        /**
         * This one name serves as both the query parameter key and the body property key.
         */
        private const val KEY_DEVICE_KEY = "deviceKey"
    }

    // endregion

}
