/*
 * Supplies UserSettings by calling BooksModule.provideUserSettings on the module stored at
 * construction.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.configuration.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideUserSettingsFactory implements Factory<UserSettings> {
  private final BooksModule module;

  public BooksModule_ProvideUserSettingsFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public UserSettings get() {
    return provideUserSettings(module);
  }

  public static BooksModule_ProvideUserSettingsFactory create(BooksModule module) {
    return new BooksModule_ProvideUserSettingsFactory(module);
  }

  public static UserSettings provideUserSettings(BooksModule instance) {
    // No caching happens here, so each call reaches the module, and a null return raises a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserSettings());
  }
}
