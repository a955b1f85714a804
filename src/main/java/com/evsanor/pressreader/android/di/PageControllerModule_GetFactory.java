/*
 * Adapts PageControllerModule.get() to the Factory interface so that a NavigationController can be
 * asked for through a provider. Each get() calls the module method again, and
 * checkNotNullFromProvides throws if that method returns null.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.navigation.NavigationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PageControllerModule_GetFactory implements Factory<NavigationController> {
  private final PageControllerModule module;

  public PageControllerModule_GetFactory(PageControllerModule module) {
    this.module = module;
  }

  @Override
  public NavigationController get() {
    return proxyGet(module);
  }

  public static PageControllerModule_GetFactory create(PageControllerModule module) {
    return new PageControllerModule_GetFactory(module);
  }

  public static NavigationController proxyGet(PageControllerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.get());
  }
}
