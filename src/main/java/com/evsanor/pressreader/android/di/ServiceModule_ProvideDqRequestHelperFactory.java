/*
 * Builds a DqRequestHelper by calling ServiceModule.provideDqRequestHelper with three dependencies
 * resolved from providers: a Context, a GeneralAppInfo and a ServiceMapper. get() fetches them and
 * passes them, with the module, to the static helper. That helper forwards to the module and
 * null-checks the result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideDqRequestHelper (in the form Dagger generates).
 */
public final class ServiceModule_ProvideDqRequestHelperFactory implements Factory<DqRequestHelper> {
  private final ServiceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GeneralAppInfo> generalAppInfoProvider;
  /**
   * The three providers are read only inside get(), one lookup each per call, so nothing is
   * resolved when the factory is created.
   */
  private final Provider<ServiceMapper> serviceMapperProvider;

  public ServiceModule_ProvideDqRequestHelperFactory(ServiceModule module, Provider<Context> contextProvider, Provider<GeneralAppInfo> generalAppInfoProvider, Provider<ServiceMapper> serviceMapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.generalAppInfoProvider = generalAppInfoProvider;
    this.serviceMapperProvider = serviceMapperProvider;
  }

  @Override
  public DqRequestHelper get() {
    // Java evaluates arguments left to right, so the Context is obtained before the GeneralAppInfo
    // and the ServiceMapper. A provider that throws stops the later ones from being asked.
    return provideDqRequestHelper(module, contextProvider.get(), generalAppInfoProvider.get(), serviceMapperProvider.get());
  }

  public static ServiceModule_ProvideDqRequestHelperFactory create(ServiceModule module, Provider<Context> contextProvider, Provider<GeneralAppInfo> generalAppInfoProvider, Provider<ServiceMapper> serviceMapperProvider) {
    return new ServiceModule_ProvideDqRequestHelperFactory(module, contextProvider, generalAppInfoProvider, serviceMapperProvider);
  }

  public static DqRequestHelper provideDqRequestHelper(ServiceModule instance, Context context, GeneralAppInfo generalAppInfo, ServiceMapper serviceMapper) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDqRequestHelper(context, generalAppInfo, serviceMapper));
  }
}
