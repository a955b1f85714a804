/*
 * Exposes PublicationsBooksModule.provideServiceManager() through the Factory interface, with no
 * caching, so repeated get() calls reach the module each time.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicationsBooksModule_ProvideServiceManagerFactory
    implements Factory<ServiceManager> {
  private final PublicationsBooksModule module;

  public PublicationsBooksModule_ProvideServiceManagerFactory(PublicationsBooksModule module) {
    this.module = module;
  }

  @Override
  public ServiceManager get() {
    return provideServiceManager(module);
  }

  public static PublicationsBooksModule_ProvideServiceManagerFactory create(
      PublicationsBooksModule module) {
    return new PublicationsBooksModule_ProvideServiceManagerFactory(module);
  }

  /**
   * Rejects a null ServiceManager from the module by throwing, so get() never returns null.
   */
  public static ServiceManager provideServiceManager(PublicationsBooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideServiceManager());
  }
}
