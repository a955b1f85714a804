/*
 * Adds the payment, article-reading, device, auto-delivery and user-interest view models to the
 * multibound map that ViewModelFactory reads. It also exposes that factory as the
 * ViewModelProvider.Factory. Other modules add entries to the same map within a component.
 */
package com.evsanor.pressreader.android.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class ViewModelModule {

    /**
     * This makes the same binding as ViewModelFactoryProviderModule. A single component must
     * include only one of the two modules, or Dagger reports a duplicate binding.
     */
    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Each entry maps a key class to a provider of the bound type, and the factory looks it up by
     * that class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(Confirm3DSViewModel::class)
    protected abstract fun confirm3DSViewModel(confirm3DSVM: Confirm3DSViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ArticlesViewViewModel::class)
    protected abstract fun articlesViewViewModel(articlesViewViewVM: ArticlesViewViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DeviceManagementViewModel::class)
    protected abstract fun deviceManagementViewModel(deviceManagementViewModel: DeviceManagementViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AutoDeliveryViewModel::class)
    protected abstract fun autoDeliveryViewModel(autoDeliveryViewModel: AutoDeliveryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EmptyUserInterestsViewModel::class)
    protected abstract fun emptyUserInterestsViewModel(emptyUserInterestsViewModel: EmptyUserInterestsViewModel): ViewModel

}
