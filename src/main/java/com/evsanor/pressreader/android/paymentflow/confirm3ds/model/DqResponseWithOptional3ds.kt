/*
 * Holds a response with optional 3ds confirmation details, and copies those details into a Bundle
 * of arguments.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.model

import android.os.Bundle

data class DqResponseWithOptional3ds<T>(val response: T?, val isPending3ds: Boolean, val serviceName3ds: String?, val url3ds: String?, val orderId: String?, val isPurchase: Boolean){
    /**
     * Only the four confirmation fields go into the Bundle; response and isPending3ds are left
     * out.
     */
    fun toBundle() : Bundle {
        val args = Bundle()
        args.putString("confirm3dsServiceName", serviceName3ds)
        args.putString("confirm3dsUrl", url3ds)
        args.putString("confirm3dsOrderId", orderId)
        args.putBoolean("confirm3dsIsPurchase", isPurchase)
        return args
    }
}
