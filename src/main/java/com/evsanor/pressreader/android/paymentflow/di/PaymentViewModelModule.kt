/*
 * Binds PaymentViewModel into Dagger's multibound ViewModel map under its own class key, so code
 * that injects that map can look it up and create it by class.
 */
package com.evsanor.pressreader.android.paymentflow.di

import androidx.lifecycle.ViewModel

import com.evsanor.pressreader.android.di.ViewModelKey
import com.evsanor.pressreader.android.paymentflow.PaymentViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class PaymentViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(PaymentViewModel::class)
    protected abstract fun paymentFlowViewModel(paymentViewVM: PaymentViewModel): ViewModel
}
