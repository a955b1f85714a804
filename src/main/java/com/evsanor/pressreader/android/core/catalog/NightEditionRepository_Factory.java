/*
 * Builds NightEditionRepository for Dagger: it holds the provider of NightEditionStorage rather
 * than a storage, and asks it again on each get(), so every call makes a new repository.
 */
package com.evsanor.pressreader.android.core.catalog;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of NightEditionRepository (in the form Dagger generates).
 */
public final class NightEditionRepository_Factory implements Factory<NightEditionRepository> {
    private final Provider<NightEditionStorage> storageProvider;

    public NightEditionRepository_Factory(Provider<NightEditionStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public NightEditionRepository get() {
        return newInstance(storageProvider.get());
    }

    public static NightEditionRepository_Factory create(Provider<NightEditionStorage> storageProvider) {
        return new NightEditionRepository_Factory(storageProvider);
    }

    /**
     * Builds the repository straight from a storage the caller already holds, without going
     * through a provider.
     */
    public static NightEditionRepository newInstance(NightEditionStorage storage) {
        return new NightEditionRepository(storage);
    }
}
