/*
 * Injects MyLibraryViewController's appConfiguration and viewModelProvider fields from two
 * Providers. injectMembers asks each provider for a value on every call and assigns it. The static
 * inject methods let a caller assign a value directly without a provider.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyLibraryViewController_MembersInjector
        implements MembersInjector<MyLibraryViewController> {
    private final Provider<AppConfiguration> appConfigurationProvider;

    private final Provider<ViewModelProvider.Factory> viewModelProvider;

    public MyLibraryViewController_MembersInjector(
            Provider<AppConfiguration> appConfigurationProvider,
            Provider<ViewModelProvider.Factory> viewModelProvider) {

        this.appConfigurationProvider = appConfigurationProvider;
        this.viewModelProvider = viewModelProvider;
    }

    public static MembersInjector<MyLibraryViewController> create(
            Provider<AppConfiguration> appConfigurationProvider,
            Provider<ViewModelProvider.Factory> viewModelProvider) {
        return new MyLibraryViewController_MembersInjector(
                appConfigurationProvider, viewModelProvider);
    }

    @Override
    public void injectMembers(MyLibraryViewController instance) {
        // A value is fetched from each provider on every call, so whether instances are shared
        // depends on how the providers are bound.
        injectAppConfiguration(instance, appConfigurationProvider.get());
        injectViewModelProvider(instance, viewModelProvider.get());
    }

    public static void injectAppConfiguration(
            MyLibraryViewController instance, AppConfiguration appConfiguration) {
        instance.appConfiguration = appConfiguration;
    }

    public static void injectViewModelProvider(
            MyLibraryViewController instance, ViewModelProvider.Factory viewModelProvider) {
        instance.viewModelProvider = viewModelProvider;
    }
}
