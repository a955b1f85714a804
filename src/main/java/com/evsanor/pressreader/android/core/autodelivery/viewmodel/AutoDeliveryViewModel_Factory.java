/*
 * Builds an AutoDeliveryViewModel from a ResourcesManager provider. create and the constructor
 * only store the provider. get asks it for a value on each call and passes it to newInstance, so
 * each get yields a new view model.
 */
package com.evsanor.pressreader.android.core.autodelivery.viewmodel;

import com.evsanor.pressreader.android.core.ResourcesManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AutoDeliveryViewModel (in the form Dagger generates).
 */
public final class AutoDeliveryViewModel_Factory implements Factory<AutoDeliveryViewModel> {
    private final Provider<ResourcesManager> resourcesManagerProvider;

    public AutoDeliveryViewModel_Factory(Provider<ResourcesManager> resourcesManagerProvider) {
        this.resourcesManagerProvider = resourcesManagerProvider;
    }

    @Override
    public AutoDeliveryViewModel get() {
        // The provider is asked only here, so a ResourcesManager that cannot be supplied fails at
        // get, not at create.
        return newInstance(resourcesManagerProvider.get());
    }

    public static AutoDeliveryViewModel_Factory create(Provider<ResourcesManager> resourcesManagerProvider) {
        return new AutoDeliveryViewModel_Factory(resourcesManagerProvider);
    }

    public static AutoDeliveryViewModel newInstance(ResourcesManager resourcesManager) {
        return new AutoDeliveryViewModel(resourcesManager);
    }
}
