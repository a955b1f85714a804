package com.quatador.android.factory

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.dralanor.scratch.core.logging.SCRATCHLogger

class AdRequestFactory {
    private fun newAdRequestBuilder(): AdManagerAdRequest.Builder =
        AdManagerAdRequest.Builder()

    fun makeAdRequest(customTargetingParams: Map<String, Any?>): AdManagerAdRequest =
        addCustomTargetingParams(newAdRequestBuilder(), customTargetingParams)
            .build()

    fun makeAdRequest(): AdManagerAdRequest =
        newAdRequestBuilder().build()

    /**
     * A null map leaves the builder untouched.
     */
    private fun addCustomTargetingParams(adRequestBuilder: AdManagerAdRequest.Builder, customTargetingParams: Map<String, Any?>?): AdManagerAdRequest.Builder {
        if (customTargetingParams == null) return adRequestBuilder

        var adRequestBuilder = adRequestBuilder

        for ((key, value) in customTargetingParams) {
            // Strings are sent as single values; any other value is tried as a list of strings.
            if (value is String) {
                adRequestBuilder = adRequestBuilder.addCustomTargeting(key, value.toString())
            } else {
                // Generic element types are erased at runtime, so only values that are not a List
                // throw here (a null one a NullPointerException); those keys are logged and skipped
                // while the rest are still added.
                try {
                    @Suppress("UNCHECKED_CAST")
                    adRequestBuilder = adRequestBuilder.addCustomTargeting(key, value as List<String>)
                } catch (e: RuntimeException) {
                    SCRATCHLogger.w(javaClass.name, "Unrecognized custom targeting params: ${e.message}")
                }
            }
        }

        return adRequestBuilder
    }
}
