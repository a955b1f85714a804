/*
 * Dagger factory that builds UserSettings from four providers. get resolves the context, app
 * configuration and general info immediately on each call. It wraps the navigation controller
 * provider in DoubleCheck.lazy, so that controller is only obtained when UserSettings first calls
 * get on the Lazy, and is then reused by that instance. Each get call constructs a new
 * UserSettings; any sharing depends on the component that holds this factory.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;

import com.evsanor.pressreader.android.navigation.NavigationController;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class UserSettings_Factory implements Factory<UserSettings> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<NavigationController> pageControllerProvider;

  private final Provider<GeneralInfo> generalInfoProvider;

  public UserSettings_Factory(Provider<Context> contextProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> pageControllerProvider,
      Provider<GeneralInfo> generalInfoProvider) {
    this.contextProvider = contextProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.pageControllerProvider = pageControllerProvider;
    this.generalInfoProvider = generalInfoProvider;
  }

  @Override
  public UserSettings get() {
    return newInstance(
        contextProvider.get(),
        appConfigurationProvider.get(),
        DoubleCheck.lazy(pageControllerProvider),
        generalInfoProvider.get());
  }

  public static UserSettings_Factory create(Provider<Context> contextProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> pageControllerProvider,
      Provider<GeneralInfo> generalInfoProvider) {
    return new UserSettings_Factory(
        contextProvider, appConfigurationProvider, pageControllerProvider, generalInfoProvider);
  }

  /**
   * Static entry point that bypasses the providers, so callers must supply the Lazy themselves.
   */
  public static UserSettings newInstance(
      Context context,
      AppConfiguration appConfiguration,
      Lazy<NavigationController> pageController,
      GeneralInfo generalInfo) {
    return new UserSettings(context, appConfiguration, pageController, generalInfo);
  }
}
