/*
 * Asks the server whether a 3-D Secure check for an order has finished, and gives the answer as a
 * Single. The path is the pending-order one for a purchase and the credit card update one
 * otherwise. The reply's status field maps to a loaded true (approved) or false (declined). A
 * pending status fails the Single with Pending3DSException so the caller can poll again, and any
 * other status fails with a plain IOException.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.Single
import java.io.IOException
import javax.inject.Inject

class Confirm3DSService @Inject constructor() {

    fun checkIf3DSFinished(
        service: Service?,
        orderId: String?,
        isPurchase: Boolean = true
    ): Single<Resource<Boolean>> {

        val url: String
        if (isPurchase) {
            url = "v1/purchase/pending-order/$orderId"
        } else {
            url = "v1/accounts/current/creditcard/updates/$orderId"
        }
        return JsonRequestHelper(
            service ?: ServiceLocator.getInstance().serviceManager.primaryService,
            url
        )
            .get()
            .map { response: JsonElement ->
                val rootJsonObject = response.asJsonObject
                // Status is compared ignoring case, so "APPROVED" and "approved" give the same
                // result.
                val statusStr = rootJsonObject["status"].asString
                val isPending = statusStr.equals("pending", ignoreCase = true)
                val isApproved = statusStr.equals("approved", ignoreCase = true)
                val isDeclined = statusStr.equals("declined", ignoreCase = true)

                when {
                    // only this exception type lets the caller retry; any other one stops polling
                    isPending -> throw Pending3DSException()
                    isApproved -> Resource.Loaded(true)
                    isDeclined -> Resource.Loaded(false)
                    else -> throw IOException()
                }
            }

    }

    /**
     * Subclasses IOException, so a handler for IOException also catches it; callers tell a pending
     * state apart only by this type.
     */
    class Pending3DSException : IOException()
}
