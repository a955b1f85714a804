/*
 * Binds ViewModelFactory as the ViewModelProvider.Factory for any component that includes this
 * module.
 */
package com.evsanor.pressreader.android.di

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
internal abstract class ViewModelFactoryProviderModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
