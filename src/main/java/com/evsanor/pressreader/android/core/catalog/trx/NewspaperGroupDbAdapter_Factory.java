/*
 * Factory for NewspaperGroupDbAdapter, which takes no dependencies. create returns one shared
 * factory held in a holder class, and each get builds a new adapter.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import dagger.internal.Factory;

public final class NewspaperGroupDbAdapter_Factory implements Factory<NewspaperGroupDbAdapter> {
    @Override
    public NewspaperGroupDbAdapter get() {
        return newInstance();
    }

    public static NewspaperGroupDbAdapter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NewspaperGroupDbAdapter newInstance() {
        return new NewspaperGroupDbAdapter();
    }

    private static final class InstanceHolder {
        private static final NewspaperGroupDbAdapter_Factory INSTANCE = new NewspaperGroupDbAdapter_Factory();
    }
}
