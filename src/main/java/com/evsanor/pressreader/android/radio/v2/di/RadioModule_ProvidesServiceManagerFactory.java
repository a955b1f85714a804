/*
 * Supplies a ServiceManager by calling RadioModule.providesServiceManager on every get, with no
 * caching. A null result is rejected with a NullPointerException through checkNotNullFromProvides.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RadioModule_ProvidesServiceManagerFactory
    implements Factory<ServiceManager> {
  private final RadioModule module;

  public RadioModule_ProvidesServiceManagerFactory(RadioModule module) {
    this.module = module;
  }

  @Override
  public ServiceManager get() {
    return providesServiceManager(module);
  }

  public static RadioModule_ProvidesServiceManagerFactory create(RadioModule module) {
    return new RadioModule_ProvidesServiceManagerFactory(module);
  }

  /**
   * Static, so callers can get the value from a module without creating a factory instance.
   */
  public static ServiceManager providesServiceManager(RadioModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesServiceManager());
  }
}
