/*
 * Builds ResourceUrlDownloader objects for Dagger from three providers, a Context, a GeneralInfo
 * and a ServiceManager, which are stored when the factory is made and queried only when get()
 * runs.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ResourceUrlDownloader (in the form Dagger generates).
 */
public final class ResourceUrlDownloader_Factory implements Factory<ResourceUrlDownloader> {
    private final Provider<Context> contextProvider;
    private final Provider<GeneralInfo> generalInfoProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public ResourceUrlDownloader_Factory(Provider<Context> contextProvider, Provider<GeneralInfo> generalInfoProvider, Provider<ServiceManager> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public ResourceUrlDownloader get() {
        // Each call fetches all three values in parameter order and constructs a new downloader;
        // an exception from any provider stops the build.
        return newInstance(contextProvider.get(), generalInfoProvider.get(), serviceManagerProvider.get());
    }

    public static ResourceUrlDownloader_Factory create(Provider<Context> contextProvider, Provider<GeneralInfo> generalInfoProvider, Provider<ServiceManager> serviceManagerProvider) {
        return new ResourceUrlDownloader_Factory(contextProvider, generalInfoProvider, serviceManagerProvider);
    }

    /**
     * Static entry point that skips the providers, for code already holding the Context,
     * GeneralInfo and ServiceManager.
     */
    public static ResourceUrlDownloader newInstance(Context context, GeneralInfo generalInfo, ServiceManager serviceManager) {
        return new ResourceUrlDownloader(context, generalInfo, serviceManager);
    }
}
