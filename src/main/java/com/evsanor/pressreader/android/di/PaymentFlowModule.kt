/*
 * Supplies billing and issue-parsing objects with no scope, so each injection gets a new instance.
 * Both billing bindings start from BillingClient.newBuilder with pending purchases enabled, and
 * the facade builds its own builder rather than taking the provided one.
 */
package com.evsanor.pressreader.android.di

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper
import com.evsanor.pressreader.android.iap.BillingServiceFacade

import dagger.Module
import dagger.Provides

@Module
class PaymentFlowModule {

    @Provides
    fun provideBillingClient(context: Context): BillingClient.Builder {
        return BillingClient.newBuilder(context).enablePendingPurchases()
    }

    @Provides
    fun provideMapper(): XmlNodeToGetIssuesMapper {
        return XmlNodeToGetIssuesMapper()
    }

    @Provides
    fun provideBillingServiceFacade(context: Context): BillingServiceFacade {
        val builder = BillingClient.newBuilder(context).enablePendingPurchases()
        return BillingServiceFacade(builder)
    }
}
