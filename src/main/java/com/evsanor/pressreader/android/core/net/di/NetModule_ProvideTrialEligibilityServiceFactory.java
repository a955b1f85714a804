/*
 * Supplies TrialEligibilityService for Dagger by calling the module's
 * provideTrialEligibilityService with a ServiceManager instead of a constructor, so the module
 * decides how the service is made.
 */
package com.evsanor.pressreader.android.core.net.di;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of NetModule.provideTrialEligibilityService (in the form Dagger generates).
 */
public final class NetModule_ProvideTrialEligibilityServiceFactory implements Factory<TrialEligibilityService> {
  private final NetModule module;
  private final Provider<ServiceManager> serviceManagerProvider;

  public NetModule_ProvideTrialEligibilityServiceFactory(NetModule module, Provider<ServiceManager> serviceManagerProvider) {
    this.module = module;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public TrialEligibilityService get() {
    // The ServiceManager is fetched on each call; whether the module returns a new or a shared
    // service is up to its method.
    return provideTrialEligibilityService(module, serviceManagerProvider.get());
  }

  public static NetModule_ProvideTrialEligibilityServiceFactory create(NetModule module, Provider<ServiceManager> serviceManagerProvider) {
    return new NetModule_ProvideTrialEligibilityServiceFactory(module, serviceManagerProvider);
  }

  public static TrialEligibilityService provideTrialEligibilityService(NetModule instance, ServiceManager serviceManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideTrialEligibilityService(serviceManager));
  }
}
