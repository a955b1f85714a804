/*
 * Supplies NewspapersToCategoriesDbAdapter to Dagger; the adapter takes no dependencies, so one
 * shared factory serves every request, while each get() still constructs a new adapter.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of NewspapersToCategoriesDbAdapter (in the form Dagger generates).
 */
public final class NewspapersToCategoriesDbAdapter_Factory implements Factory<NewspapersToCategoriesDbAdapter> {

    @Override
    public NewspapersToCategoriesDbAdapter get() {
        return newInstance();
    }

    public static NewspapersToCategoriesDbAdapter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NewspapersToCategoriesDbAdapter newInstance() {
        return new NewspapersToCategoriesDbAdapter();
    }

    /**
     * This holder is initialized on the first create() call, so the single factory is created
     * lazily and thread-safely by JVM class initialization.
     */
    private static final class InstanceHolder {
        private static final NewspapersToCategoriesDbAdapter_Factory INSTANCE = new NewspapersToCategoriesDbAdapter_Factory();
    }
}
