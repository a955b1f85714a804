/*
 * Reads and writes the onboarding status through one "onboarding" endpoint, using the given
 * service or, when none is passed, the primary service from the service locator. The read sends a
 * GET and turns the JSON reply into an OnboardingStatus. The write sends a PUT whose body carries
 * the status's numeric value. Each call resubscribes up to three more times on error, but only the
 * read falls back to UNKNOWN once those retries are spent.
 */
package com.evsanor.pressreader.android.onboarding.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.JsonRequestHelper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.utils.json.JsonHelper

import io.reactivex.Single

class OnboardingStatusService {

    fun getOnboardingStatus(service: Service? = null, token: String?=null): Single<OnboardingStatus> {
        val targetService = service ?: ServiceLocator.getInstance().serviceManager.primaryService
        return JsonRequestHelper(targetService, ENDPOINT)
                .setToken(token)
                .get()
                .map { json ->
                    var status: OnboardingStatus = OnboardingStatus.UNKNOWN
                    // A reply that is not an object, or an object without a "status" field, leaves
                    // the result as UNKNOWN.
                    if (json.isJsonObject) {
                        json.asJsonObject.run {
                            if (has("status")) {
                                status = OnboardingStatus.valueOf(get("status").asInt)
                            }
                        }
                    }
                    status
                }
                .retry(3)
                .onErrorReturnItem(OnboardingStatus.UNKNOWN)

    }

    /**
     * Unlike the read, this has no fallback item, so an error that outlasts the retries reaches
     * the subscriber.
     */
    fun saveOnboardingStatus(status: OnboardingStatus, service: Service? = null): Single<JsonElement> {
        val targetService = service ?: ServiceLocator.getInstance().serviceManager.primaryService
        val json: JsonObject = JsonHelper.JsonBuilder()
                .add("status", status.value)
                .build()

        return JsonRequestHelper(targetService, ENDPOINT)
                .setRequestBody(json)
                .put()
                .retry(3)
    }

    companion object {
        private const val ENDPOINT = "onboarding"
    }
}
