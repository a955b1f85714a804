/*
 * Produces a LocalFtsSearchDbAdapter by passing a DatabaseHelper from dbProvider to
 * ServiceModule.provideSearchDbAdapter. get() resolves the helper and calls the static helper,
 * which forwards to the module and null-checks the result.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceModule.provideSearchDbAdapter (in the form Dagger generates).
 */
public final class ServiceModule_ProvideSearchDbAdapterFactory implements Factory<LocalFtsSearchDbAdapter> {
  private final ServiceModule module;
  /**
   * Queried on each get(); the factory holds no DatabaseHelper itself.
   */
  private final Provider<DatabaseHelper> dbProvider;

  /**
   * Stores the module and the provider without calling either.
   */
  public ServiceModule_ProvideSearchDbAdapterFactory(ServiceModule module, Provider<DatabaseHelper> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public LocalFtsSearchDbAdapter get() {
    return provideSearchDbAdapter(module, dbProvider.get());
  }

  public static ServiceModule_ProvideSearchDbAdapterFactory create(ServiceModule module, Provider<DatabaseHelper> dbProvider) {
    return new ServiceModule_ProvideSearchDbAdapterFactory(module, dbProvider);
  }

  public static LocalFtsSearchDbAdapter provideSearchDbAdapter(ServiceModule instance, DatabaseHelper db) {
    // A null adapter from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchDbAdapter(db));
  }
}
