/*
 * Supplies the CrashReportService that ServiceModule.provideCrashReportService produces from a
 * FabricCrashReportService. get() first resolves the FabricCrashReportService through its
 * provider. The static helper then passes it to the module and null-checks the result, so the
 * returned object is whichever CrashReportService the module returns.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.crashreporting.FabricCrashReportService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideCrashReportService (in the form Dagger generates).
 */
public final class ServiceModule_ProvideCrashReportServiceFactory implements Factory<CrashReportService> {
  private final ServiceModule module;
  /**
   * Resolved at each get(); the factory keeps no instance of it.
   */
  private final Provider<FabricCrashReportService> fabricCrashReportServiceProvider;

  public ServiceModule_ProvideCrashReportServiceFactory(ServiceModule module, Provider<FabricCrashReportService> fabricCrashReportServiceProvider) {
    this.module = module;
    this.fabricCrashReportServiceProvider = fabricCrashReportServiceProvider;
  }

  @Override
  public CrashReportService get() {
    return provideCrashReportService(module, fabricCrashReportServiceProvider.get());
  }

  /**
   * Only wraps the module and the provider.
   */
  public static ServiceModule_ProvideCrashReportServiceFactory create(ServiceModule module, Provider<FabricCrashReportService> fabricCrashReportServiceProvider) {
    return new ServiceModule_ProvideCrashReportServiceFactory(module, fabricCrashReportServiceProvider);
  }

  public static CrashReportService provideCrashReportService(ServiceModule instance, FabricCrashReportService fabricCrashReportService) {
    // A null from the module ends in NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCrashReportService(fabricCrashReportService));
  }
}
