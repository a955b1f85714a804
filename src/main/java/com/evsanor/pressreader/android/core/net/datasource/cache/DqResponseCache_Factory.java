/*
 * Builds DqResponseCache objects for Dagger; one shared factory serves all callers, yet each get()
 * constructs a new cache.
 */
package com.evsanor.pressreader.android.core.net.datasource.cache;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of DqResponseCache (in the form Dagger generates).
 */
public final class DqResponseCache_Factory implements Factory<DqResponseCache> {

    @Override
    public DqResponseCache get() {
        return newInstance();
    }

    public static DqResponseCache_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DqResponseCache newInstance() {
        return new DqResponseCache();
    }

    /**
     * Initialised by the JVM on first access, which makes the shared factory lazy and created
     * once.
     */
    private static final class InstanceHolder {
        private static final DqResponseCache_Factory INSTANCE = new DqResponseCache_Factory();
    }
}
