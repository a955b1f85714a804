/*
 * Builds ClientConfigRepository objects for Dagger: get() fetches an Android Context and a
 * ServiceManager from the stored providers and passes both, in that order, to newInstance, which
 * calls the constructor.
 */
package com.evsanor.pressreader.android.core.repository;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ClientConfigRepository (in the form Dagger generates).
 */
public final class ClientConfigRepository_Factory implements Factory<ClientConfigRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public ClientConfigRepository_Factory(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public ClientConfigRepository get() {
        // Constructs a new repository on every call; which Context the provider yields is decided
        // outside this factory.
        return newInstance(contextProvider.get(), serviceManagerProvider.get());
    }

    /**
     * Only wraps the providers; nothing is fetched yet.
     */
    public static ClientConfigRepository_Factory create(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
        return new ClientConfigRepository_Factory(contextProvider, serviceManagerProvider);
    }

    public static ClientConfigRepository newInstance(Context context, ServiceManager serviceManager) {
        return new ClientConfigRepository(context, serviceManager);
    }
}
