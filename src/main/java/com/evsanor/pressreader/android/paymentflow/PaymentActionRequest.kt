/*
 * Defines, as a sealed hierarchy, the requests a payment flow can emit, so a `when` over
 * PaymentActionRequest can cover every case without an else branch. Variants that carry no data
 * are singleton objects, and the rest are data classes holding their arguments. Several variants
 * carry callbacks through which the handler passes a result back.
 */
package com.evsanor.pressreader.android.paymentflow

import android.app.Activity
import android.os.Bundle

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.Subscription

sealed class PaymentActionRequest {
    object NothingToRestore : PaymentActionRequest()
    object Empty : PaymentActionRequest()
    data class Finish(val code: Int) : PaymentActionRequest()
    data class OpenScreen(val screen: Screen, val args: Bundle, val requestCode: Int) :
        PaymentActionRequest()

    object StartTrial : PaymentActionRequest()
    data class OpenAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) :
        PaymentActionRequest()

    data class DownloadAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) :
        PaymentActionRequest()

    /**
     * Because completion is a lambda, two StartOrder values are equal only when they share the
     * same lambda instance. The item field may be null.
     */
    data class StartOrder(
        val getIssuesResponse: GetIssuesResponse,
        val item: com.android.billingclient.api.Purchase?,
        val completion: (Boolean) -> Unit
    ) : PaymentActionRequest()

    data class Purchase(val bundle: Bundle, val requestCode: Int) : PaymentActionRequest()
    data class SelectService(
        val allServices: List<Service>,
        val callback: (Service) -> Unit
    ) : PaymentActionRequest()

    /**
     * Every product-related field is nullable, so a request may carry any subset of them.
     */
    data class OpenPaymentConfirmation(
        val bundleProduct: BundleProduct?,
        val subscription: Subscription?,
        val bundle: com.evsanor.pressreader.android.core.catalog.bundles.Bundle?,
        val newspaperBundle: NewspaperBundleInfo?,
        val service: Service?,
        val fromTrialBanner: Boolean,
        val requestCode: Int,
        val getIssuesResponse: GetIssuesResponse?,
        val billingInfo: BillingInfoUiData?
    ) : PaymentActionRequest()

    data class GetThumbnailMetrics(val callback: (Activity, Int) -> Unit) : PaymentActionRequest()
    data class ShowNetworkError(val callback: () -> Unit) : PaymentActionRequest()

    /**
     * Limits OpenScreen to these three destinations.
     */
    enum class Screen {
        RegisterAccount, AuthorizeAccount, Confirmation
    }
}
