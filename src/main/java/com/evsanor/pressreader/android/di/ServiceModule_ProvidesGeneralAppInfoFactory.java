/*
 * Returns the GeneralAppInfo made by ServiceModule.providesGeneralAppInfo. The provides method has
 * no parameters, so the factory keeps only the module and get() forwards it to the static helper.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.providesGeneralAppInfo (in the form Dagger generates).
 */
public final class ServiceModule_ProvidesGeneralAppInfoFactory implements Factory<GeneralAppInfo> {
  /**
   * Dereferenced in every get().
   */
  private final ServiceModule module;

  public ServiceModule_ProvidesGeneralAppInfoFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public GeneralAppInfo get() {
    return providesGeneralAppInfo(module);
  }

  public static ServiceModule_ProvidesGeneralAppInfoFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesGeneralAppInfoFactory(module);
  }

  public static GeneralAppInfo providesGeneralAppInfo(ServiceModule instance) {
    // Asks the module on every call; a null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesGeneralAppInfo());
  }
}
