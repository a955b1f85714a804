/*
 * Builds and sends user account requests. A get-user-profile request is built and sent by two
 * separate methods. An update-credit-card request wraps device, account and card fields in one
 * authentication element.
 */
package com.evsanor.pressreader.android.core.net.datasource

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.config.GeneralAppInfo
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import com.evsanor.pressreader.android.registration.AccountUpdateData
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserDataSource @Inject constructor(
        private val requestHelper: DqRequestHelper,
        private val generalInfo: GeneralAppInfo) {

    fun getUserSocialProfile(request: DqRequest): Single<DqResponse> = requestHelper.sendRequestAsync(request)

    fun buildGetUserSocialProfileRequest(service: Service, additionalInfo: Boolean): DqRequest {
        val method = "get-user-profile"
        val params = if (additionalInfo) "<get-additional-info>1</get-additional-info>" else ""

        return DqRequest(service.dqActivationInfo, method, params)
    }

    /**
     * Device user name, carrier, client number and activation number come first, then each
     * caller-supplied name/value pair in its given order, then the trial and checkout-challenge
     * flags. The whole list is wrapped in a single authentication element.
     */
    fun updateCreditCard(service: Service, updateData: AccountUpdateData, isForTrial: Boolean): Single<DqResponse> {
        val params = StringBuilder()

        params.append(xmlTagPattern("device-username", TextUtils.htmlEncode(generalInfo.deviceUserName)))
        params.append(xmlTagPattern("carrier-id", TextUtils.htmlEncode(generalInfo.networkOperatorName)))
        params.append(xmlTagPattern("client-number", generalInfo.clientNumber.toString()))
        params.append(xmlTagPattern("activation-number", service.activationNumber.toString()))

        // For a pair whose first is zip and whose second is A&B, this appends <zip>A&amp;B</zip>,
        // since only the value is encoded.
        for (pair in updateData.updateData) {
            params.append(xmlTagPattern(pair.first, TextUtils.htmlEncode(pair.second)))
        }

        if (isForTrial)
            params.append(xmlTagPattern("is-for-trial", "1"))
        params.append(xmlTagPattern("checkout-challenge-support", "1"))

        val authenticationParam = xmlTagPattern("authentication", params.toString())

        val requestParams = DqRequest(
                service.dqActivationInfo,
                "update-credit-card",
                authenticationParam,
                false)

        return requestHelper.sendRequestAsync(requestParams)
    }

    companion object {
        /**
         * A call with is-for-trial and 1 yields <is-for-trial>1</is-for-trial>. The value is
         * inserted exactly as given, so callers encode it first where needed.
         */
        private fun xmlTagPattern(node: String, value: String) = "<" + node + ">" + value + "</" + node + ">"
    }
}
