/*
 * Dagger component that builds the dependency graph for the accounts screens from five modules and
 * fills the injected members of six view controllers through its inject overloads. Because it is
 * marked @Singleton, singleton-scoped bindings from those modules are shared for as long as one
 * component instance lives. That instance is kept in the companion's lateinit field, so it must be
 * assigned before any controller calls inject.
 */
package com.evsanor.pressreader.android.accounts.di

import com.evsanor.pressreader.android.accounts.payment.viewcontroller.BillingInfoViewController
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.MySubscriptionsViewController
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.SubscriptionPlansViewController
import com.evsanor.pressreader.android.accounts.registration.viewcontroller.RequestAccountInfoViewController
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.AccountDetailsViewController
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.EditPersonalInfoViewController
import com.evsanor.pressreader.android.di.BaseCoreModule
import com.evsanor.pressreader.android.di.PageControllerModule
import com.evsanor.pressreader.android.di.ServiceModule
import com.evsanor.pressreader.android.di.ViewModelFactoryProviderModule
import dagger.Component
import javax.inject.Singleton

@Component(
    modules = [
        ServiceModule::class,
        PageControllerModule::class,
        ViewModelFactoryProviderModule::class,
        AccountsViewModelModule::class,
        BaseCoreModule::class
    ]
)
@Singleton
interface AccountsComponent {

    fun inject(controller: BillingInfoViewController)
    fun inject(mySubscriptionsViewController: MySubscriptionsViewController)
    fun inject(controller: SubscriptionPlansViewController)
    fun inject(controller: RequestAccountInfoViewController)
    fun inject(controller: AccountDetailsViewController)
    fun inject(controller: EditPersonalInfoViewController)

    companion object {
        // Reading this before it is assigned throws UninitializedPropertyAccessException, so the
        // generated implementation must be created and stored here first; every controller then
        // draws from that one shared graph.
        lateinit var component: AccountsComponent
    }
}
