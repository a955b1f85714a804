/*
 * Yields the Migrator from ServiceModule.provideAccountSettingsMigrator. No inputs are needed, so
 * the factory holds only the module and get() passes it to the static helper.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.auth.migration.Migrator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideAccountSettingsMigrator (in the form Dagger generates).
 */
public final class ServiceModule_ProvideAccountSettingsMigratorFactory implements Factory<Migrator> {
  private final ServiceModule module;

  /**
   * Stores the module without checking it.
   */
  public ServiceModule_ProvideAccountSettingsMigratorFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Migrator get() {
    return provideAccountSettingsMigrator(module);
  }

  public static ServiceModule_ProvideAccountSettingsMigratorFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAccountSettingsMigratorFactory(module);
  }

  public static Migrator provideAccountSettingsMigrator(ServiceModule instance) {
    // Calls the module on each use; a null Migrator raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountSettingsMigrator());
  }
}
