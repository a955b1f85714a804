/*
 * Supplies the ServiceMapper that ServiceModule.provideServiceMapper builds from a Context. get()
 * obtains the Context through contextProvider and passes it, with the module, to the static
 * helper, which null-checks the module's result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideServiceMapper (in the form Dagger generates).
 */
public final class ServiceModule_ProvideServiceMapperFactory implements Factory<ServiceMapper> {
  private final ServiceModule module;
  /**
   * Resolved lazily, once per get() call.
   */
  private final Provider<Context> contextProvider;

  public ServiceModule_ProvideServiceMapperFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ServiceMapper get() {
    return provideServiceMapper(module, contextProvider.get());
  }

  /**
   * Only wraps the arguments.
   */
  public static ServiceModule_ProvideServiceMapperFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new ServiceModule_ProvideServiceMapperFactory(module, contextProvider);
  }

  public static ServiceMapper provideServiceMapper(ServiceModule instance, Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceMapper(context));
  }
}
