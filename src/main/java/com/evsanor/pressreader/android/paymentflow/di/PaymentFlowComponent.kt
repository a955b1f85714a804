/*
 * Declares a Dagger singleton component that builds the payment flow graph from the listed modules
 * and injects the premium landing and payment options view controllers. Callers reach it through
 * the static lateinit component, which must be assigned before any inject call. Reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.evsanor.pressreader.android.paymentflow.di

import com.evsanor.pressreader.android.di.BaseCoreModule
import com.evsanor.pressreader.android.di.PageControllerModule
import com.evsanor.pressreader.android.di.PaymentFlowModule
import com.evsanor.pressreader.android.di.ServiceModule
import com.evsanor.pressreader.android.di.ViewModelFactoryProviderModule
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PaymentOptionsViewController
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController

import dagger.Component

import javax.inject.Singleton

@Component(
    modules = [
        ViewModelFactoryProviderModule::class,
        PaymentViewModelModule::class,
        ServiceModule::class,
        PageControllerModule::class,
        PaymentFlowModule::class,
        BaseCoreModule::class,
        PageControllerModule::class
    ]
)
@Singleton
interface PaymentFlowComponent {
    companion object {
        lateinit var component: PaymentFlowComponent
    }

    fun inject(controller: PremiumLandingViewController)

    fun inject(controller: PaymentOptionsViewController)
}
