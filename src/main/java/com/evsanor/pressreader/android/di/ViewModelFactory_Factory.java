/*
 * Creates a ViewModelFactory from a map of ViewModel classes to providers of view models. get()
 * resolves the map through viewModelsProvider, and newInstance passes it to the constructor with
 * no null check, unlike the module-backed factories.
 */
package com.evsanor.pressreader.android.di;

import androidx.lifecycle.ViewModel;
import javax.inject.Provider;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ViewModelFactory (in the form Dagger generates).
 */
public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
    /**
     * The map is fetched at each get(), so every call builds a new ViewModelFactory around
     * whatever map the provider returns.
     */
    private final Provider<java.util.Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

    public ViewModelFactory_Factory(Provider<java.util.Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
        this.viewModelsProvider = viewModelsProvider;
    }

    @Override
    public ViewModelFactory get() {
        return newInstance(viewModelsProvider.get());
    }

    public static ViewModelFactory_Factory create(Provider<java.util.Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
        return new ViewModelFactory_Factory(viewModelsProvider);
    }

    public static ViewModelFactory newInstance(java.util.Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels) {
        return new ViewModelFactory(viewModels);
    }
}
