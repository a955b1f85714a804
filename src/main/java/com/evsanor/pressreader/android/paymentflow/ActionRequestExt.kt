/*
 * Carries out payment action requests by turning each PaymentActionRequest subtype into a call on
 * the navigation controller, the order builder or OpenNewspaperHelper. The confirmation screen
 * chooses an openPaymentConfirmation overload by which product field is set. Ordering copies the
 * issue details from getIssuesResponse into the builder. Opening and downloading an available
 * issue share one helper and differ only in whether it waits for the issue to be ready.
 */
package com.evsanor.pressreader.android.paymentflow

import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder

internal fun PaymentActionRequest.OpenPaymentConfirmation.showScreen(router: Router?) {
    // Without a router there is nowhere to push the screen, so the request is dropped with no
    // error.
    if (router == null) return

    // Branches are tested in order, so a request holding both a bundle and a subscription shows
    // the bundle screen. When no product field is set, the last overload receives only the issues
    // response, billing info and request code.
    when {
        bundle != null || newspaperBundle != null -> {
            ServiceLocator.getInstance().navigationController
                    .openPaymentConfirmation(
                            router,
                            bundle,
                            getIssuesResponse,
                            newspaperBundle,
                            billingInfo,
                            service,
                            requestCode
                    )
        }

        subscription != null -> {
            ServiceLocator.getInstance().navigationController
                    .openPaymentConfirmation(
                            router,
                            subscription,
                            getIssuesResponse,
                            billingInfo,
                            service,
                            fromTrialBanner,
                            requestCode
                    )
        }

        bundleProduct != null -> {
            ServiceLocator.getInstance().navigationController
                    .openPaymentConfirmation(
                            router,
                            bundleProduct,
                            getIssuesResponse,
                            billingInfo,
                            requestCode
                    )
        }

        else -> {
            ServiceLocator.getInstance().navigationController
                    .openPaymentConfirmation(
                            router,
                            getIssuesResponse,
                            billingInfo,
                            requestCode
                    )
        }
    }
}

/**
 * setConfirmedPayment is true on every call here. The cid, date, service, supplement,
 * wait-for-ready and skip-download values all come from getIssuesResponse, and item supplies the
 * IAP data.
 */
internal fun PaymentActionRequest.StartOrder.orderNewspaper(orderHelperBuilder: OrderHelperBuilder) {
    orderHelperBuilder
            .setCid(getIssuesResponse.issueCid)
            .setDate(getIssuesResponse.issueDate)
            .setService(getIssuesResponse.service)
            .setIapData(item)
            .setIncludeSupplements(getIssuesResponse.isIncludeSupplements)
            .setWaitForReady(getIssuesResponse.isOpenOnReady)
            .setConfirmedPayment(true)
            .setSkipDownload(getIssuesResponse.isSkipDownload)
            .orderNewspaper()
}

internal fun PaymentActionRequest.OpenAvailableNewspaper.open(activity: BaseActivity) {
    openNewspaper(activity, getIssuesResponse, true)
}

internal fun PaymentActionRequest.DownloadAvailableNewspaper.download(activity: BaseActivity) {
    openNewspaper(activity, getIssuesResponse, isWaitForReady = false)
}

/**
 * Builds a NewspaperInfo from the response's cid, date and service name, and hands it to
 * OpenNewspaperHelper together with the supplements flag. isWaitForReady defaults to true, which
 * open also passes explicitly, while download passes false.
 */
private fun openNewspaper(
    activity: BaseActivity,
    issuesResponse: GetIssuesResponse,
    isWaitForReady: Boolean = true
) {
    val info = NewspaperInfo().apply {
        cid = issuesResponse.issueCid
        date = issuesResponse.issueDate
        // The service name is null when the response has no service.
        serviceName = issuesResponse.service?.name
    }

    OpenNewspaperHelper.openAvailableNewspaper(
        activity, info, issuesResponse.isIncludeSupplements, isWaitForReady
    )
}
