/*
 * Dagger members injector that sets the view-model factory field of an AutoDeliveryViewController:
 * create wraps a Provider, and each injectMembers call pulls a factory from that Provider and
 * hands it to the static setter.
 */
package com.evsanor.pressreader.android.core.autodelivery.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoDeliveryViewController_MembersInjector implements MembersInjector<AutoDeliveryViewController> {
    private final Provider<ViewModelProvider.Factory> viewModelProvider;

    public AutoDeliveryViewController_MembersInjector(
            Provider<ViewModelProvider.Factory> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    public static MembersInjector<AutoDeliveryViewController> create(
            Provider<ViewModelProvider.Factory> viewModelProvider) {
        return new AutoDeliveryViewController_MembersInjector(viewModelProvider);
    }

    @Override
    public void injectMembers(AutoDeliveryViewController instance) {
        injectViewModelProvider(instance, viewModelProvider.get());
    }

    public static void injectViewModelProvider(AutoDeliveryViewController instance,
            ViewModelProvider.Factory viewModelProvider) {
        // Writes the field directly, so the field must be visible from this package, and it is
        // filled in after the controller is constructed rather than passed to it.
        instance.viewModelProvider = viewModelProvider;
    }
}
