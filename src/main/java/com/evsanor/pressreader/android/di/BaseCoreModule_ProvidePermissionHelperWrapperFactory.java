/*
 * Produces a PermissionHelperWrapper from BaseCoreModule.providePermissionHelperWrapper. get()
 * resolves a Context through the held provider, and the static helper then calls the module with
 * it and null-checks what comes back.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.permissions.PermissionHelperWrapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of BaseCoreModule.providePermissionHelperWrapper (in the form Dagger generates).
 */
public final class BaseCoreModule_ProvidePermissionHelperWrapperFactory implements Factory<PermissionHelperWrapper> {
  private final BaseCoreModule module;
  /**
   * The Context is fetched at each get() rather than captured in the constructor, so construction
   * never touches it.
   */
  private final Provider<Context> contextProvider;

  public BaseCoreModule_ProvidePermissionHelperWrapperFactory(BaseCoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionHelperWrapper get() {
    return providePermissionHelperWrapper(module, contextProvider.get());
  }

  public static BaseCoreModule_ProvidePermissionHelperWrapperFactory create(BaseCoreModule module, Provider<Context> contextProvider) {
    return new BaseCoreModule_ProvidePermissionHelperWrapperFactory(module, contextProvider);
  }

  /**
   * A null return from the module method raises NullPointerException here.
   */
  public static PermissionHelperWrapper providePermissionHelperWrapper(BaseCoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePermissionHelperWrapper(context));
  }
}
