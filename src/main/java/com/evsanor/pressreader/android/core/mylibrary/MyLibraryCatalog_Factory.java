/*
 * Builds a MyLibraryCatalog for Dagger: get reads the ServiceManager from its provider on every
 * call and passes it to a new catalog, so nothing is cached here.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of MyLibraryCatalog (in the form Dagger generates).
 */
public final class MyLibraryCatalog_Factory implements Factory<MyLibraryCatalog> {
    private final Provider<ServiceManager> serviceManagerProvider;

    public MyLibraryCatalog_Factory(Provider<ServiceManager> serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public MyLibraryCatalog get() {
        return newInstance(serviceManagerProvider.get());
    }

    public static MyLibraryCatalog_Factory create(Provider<ServiceManager> serviceManagerProvider) {
        return new MyLibraryCatalog_Factory(serviceManagerProvider);
    }

    /**
     * Builds a catalog from an already resolved ServiceManager, the same way get does, without a
     * provider.
     */
    public static MyLibraryCatalog newInstance(ServiceManager serviceManager) {
        return new MyLibraryCatalog(serviceManager);
    }
}
