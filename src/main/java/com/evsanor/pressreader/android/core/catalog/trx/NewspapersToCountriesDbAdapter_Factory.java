/*
 * Supplies NewspapersToCountriesDbAdapter to Dagger; with no dependencies, one lazily created
 * factory is shared, and each get() builds a new adapter because this factory caches nothing.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of NewspapersToCountriesDbAdapter (in the form Dagger generates).
 */
public final class NewspapersToCountriesDbAdapter_Factory implements Factory<NewspapersToCountriesDbAdapter> {

    @Override
    public NewspapersToCountriesDbAdapter get() {
        return newInstance();
    }

    public static NewspapersToCountriesDbAdapter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NewspapersToCountriesDbAdapter newInstance() {
        return new NewspapersToCountriesDbAdapter();
    }

    /**
     * Initializing this holder on the first create() call gives a lazy, thread-safe single
     * factory.
     */
    private static final class InstanceHolder {
        private static final NewspapersToCountriesDbAdapter_Factory INSTANCE = new NewspapersToCountriesDbAdapter_Factory();
    }
}
