/*
 * Exposes the Context returned by ServiceModule.getContext as a Factory. get() forwards the stored
 * module to the static helper.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.getContext (in the form Dagger generates).
 */
public final class ServiceModule_GetContextFactory implements Factory<Context> {
  /**
   * The module whose getContext is asked on every get().
   */
  private final ServiceModule module;

  public ServiceModule_GetContextFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static ServiceModule_GetContextFactory create(ServiceModule module) {
    return new ServiceModule_GetContextFactory(module);
  }

  public static Context getContext(ServiceModule instance) {
    // Throws NullPointerException if the module returns a null Context.
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
