/*
 * Produces a ResourcesManager by handing a provided Context to
 * BaseCoreModule.provideResourcesManager. get() supplies the module and the Context, and the
 * static helper rejects a null result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.core.ResourcesManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of BaseCoreModule.provideResourcesManager (in the form Dagger generates).
 */
public final class BaseCoreModule_ProvideResourcesManagerFactory implements Factory<ResourcesManager> {
  private final BaseCoreModule module;
  /**
   * One Context lookup per get().
   */
  private final Provider<Context> contextProvider;

  public BaseCoreModule_ProvideResourcesManagerFactory(BaseCoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourcesManager get() {
    return provideResourcesManager(module, contextProvider.get());
  }

  /**
   * Only wraps the two arguments; nothing is resolved until get() runs.
   */
  public static BaseCoreModule_ProvideResourcesManagerFactory create(BaseCoreModule module, Provider<Context> contextProvider) {
    return new BaseCoreModule_ProvideResourcesManagerFactory(module, contextProvider);
  }

  public static ResourcesManager provideResourcesManager(BaseCoreModule instance, Context context) {
    // Throws NullPointerException if provideResourcesManager returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideResourcesManager(context));
  }
}
