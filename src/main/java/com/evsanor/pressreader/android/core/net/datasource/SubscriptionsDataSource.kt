/*
 * Sends a get-subscriptions-list request for the given service, adding a promo code element only
 * when a code is supplied.
 */
package com.evsanor.pressreader.android.core.net.datasource

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionsDataSource @Inject constructor(private val requestHelper: DqRequestHelper) {

    fun getSubscriptionList(service: Service, promoCode: String?): Single<DqResponse> {
        // A null or empty promo code leaves the parameters empty. Any other code is HTML-encoded
        // first, so characters such as < and & are sent as entities inside the element.
        var params = ""
        if (!promoCode.isNullOrEmpty()) {
            params = "<promocode>" + TextUtils.htmlEncode(promoCode) + "</promocode>"
        }
        val request = DqRequest(service.dqActivationInfo, "get-subscriptions-list", params)
        return requestHelper.sendRequestAsync(request)
    }
}
