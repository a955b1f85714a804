/*
 * Supplies ServiceManager by calling BooksModule.provideServiceManager on the module stored at
 * construction.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideServiceManagerFactory implements Factory<ServiceManager> {
  private final BooksModule module;

  public BooksModule_ProvideServiceManagerFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public ServiceManager get() {
    return provideServiceManager(module);
  }

  public static BooksModule_ProvideServiceManagerFactory create(BooksModule module) {
    return new BooksModule_ProvideServiceManagerFactory(module);
  }

  public static ServiceManager provideServiceManager(BooksModule instance) {
    // The module is called on every get(), and a null result throws a NullPointerException rather
    // than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceManager());
  }
}
