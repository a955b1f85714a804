/*
 * Builds DeepLinking objects for Dagger. Each get() pulls one value from each of the three stored
 * providers and passes them to the DeepLinking constructor. The factory keeps no state apart from
 * those providers. Whether the configuration, navigation controller and library catalog are shared
 * or new on each call therefore depends on how their providers are bound.
 */
package com.evsanor.pressreader.android.deeplinking;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.navigation.NavigationController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinking_Factory implements Factory<DeepLinking> {
  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<MyLibraryCatalog> myLibraryCatalogProvider;

  public DeepLinking_Factory(Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<MyLibraryCatalog> myLibraryCatalogProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.myLibraryCatalogProvider = myLibraryCatalogProvider;
  }

  @Override
  public DeepLinking get() {
    // Providers are resolved in constructor order: configuration, then navigation, then library
    // catalog. Nothing here caches the result, so every call builds a new DeepLinking.
    return newInstance(appConfigurationProvider.get(), navigationControllerProvider.get(), myLibraryCatalogProvider.get());
  }

  public static DeepLinking_Factory create(Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<MyLibraryCatalog> myLibraryCatalogProvider) {
    return new DeepLinking_Factory(appConfigurationProvider, navigationControllerProvider, myLibraryCatalogProvider);
  }

  /**
   * Builds a DeepLinking directly from dependencies the caller already holds, with no providers
   * involved.
   */
  public static DeepLinking newInstance(AppConfiguration appConfiguration,
      NavigationController navigationController, MyLibraryCatalog myLibraryCatalog) {
    return new DeepLinking(appConfiguration, navigationController, myLibraryCatalog);
  }
}
