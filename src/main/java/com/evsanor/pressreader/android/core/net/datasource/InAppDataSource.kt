/*
 * Turns Google Play purchase data into an XML fragment of purchase elements and sends it to the
 * server as a process-inapp-purchases request, with the response as a Single. Both public methods
 * build the fragment in their own way. They hand it to one private sender, which wraps it in a
 * purchases element and tags the request with the service's activation info.
 */
package com.evsanor.pressreader.android.core.net.datasource

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InAppDataSource @Inject constructor(
    private val requestHelper: DqRequestHelper
) {

    fun processRecoveredGooglePurchases(
        service: Service,
        purchaseHistory: List<PurchaseHistoryRecord>
    ): Single<DqResponse> {
        // Records with no products are dropped, so products[0] cannot throw, and only the first
        // product of each record is reported. Two usable records give two purchase elements joined
        // with nothing between them.
        val purchases = purchaseHistory.filter { it.products.isNotEmpty() }
            .joinToString(separator = "") {
                "<purchase>" +
                    "<product-id>${it.products[0]}</product-id>" +
                    "<token>${it.purchaseToken}</token>" +
                    "<purchase-time>${it.purchaseTime}</purchase-time>" +
                    "</purchase>"
            }

        return performProcessInAppPurchasesRequest(service, purchases)
    }

    fun recoverGooglePurchase(
        service: Service,
        googlePurchase: Purchase
    ): Single<DqResponse> {
        // Unlike the history path, a purchase with no products is still sent, with an empty
        // product-id element.
        val purchases =
            "<purchase>" +
                "<product-id>${if (googlePurchase.products.isNotEmpty()) googlePurchase.products.first() else ""}</product-id>" +
                "<token>${googlePurchase.purchaseToken}</token>" +
                "<purchase-time>${googlePurchase.purchaseTime}</purchase-time>" +
            "</purchase>"

        return performProcessInAppPurchasesRequest(service, purchases)
    }

    private fun performProcessInAppPurchasesRequest(service: Service,
                                                    purchases: String) =
        requestHelper.sendRequestAsync(
            DqRequest(
                service.dqActivationInfo,
                "process-inapp-purchases", " <purchases>$purchases</purchases>"
            )
        )
}
