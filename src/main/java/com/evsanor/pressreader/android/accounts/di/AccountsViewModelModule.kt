/*
 * Contributes two view models to a Dagger multibound map of ViewModel keyed by class, so code that
 * holds the map can create each one by its class. Each @Binds method only maps a concrete type to
 * ViewModel, so the concrete type must itself be bindable, for example through an @Inject
 * constructor.
 */
package com.evsanor.pressreader.android.accounts.di

import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.accounts.payment.viewmodel.BillingInfoViewModel
import com.evsanor.pressreader.android.accounts.payment.viewmodel.MySubscriptionsViewModel
import com.evsanor.pressreader.android.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class AccountsViewModelModule {

    /**
     * The key must name the bound class; a second binding under the same key makes Dagger fail at
     * build time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MySubscriptionsViewModel::class)
    protected abstract fun articlesMySubscriptionsViewModel(
        viewModel: MySubscriptionsViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BillingInfoViewModel::class)
    protected abstract fun billingInfoViewModel(
        viewModel: BillingInfoViewModel ): ViewModel
}
