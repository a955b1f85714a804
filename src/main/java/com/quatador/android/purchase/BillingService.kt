package com.quatador.android.purchase

import com.android.billingclient.api.BillingClient
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.evtevia.kit.service.Startable

/**
 * Service that exposes a ready billing client and the purchase updates
 */
interface BillingService : Startable, SCRATCHCancelable {
    /**
     * The billing connection state. Use the client only once it is in the success state.
     */
    fun readyClient(): SCRATCHObservable<SCRATCHStateData<BillingClient>>
    /**
     * Every purchases update, including failures carried only in the response code.
     */
    fun purchasesResult(): SCRATCHObservable<BillingPurchasesResult>
}
