/*
 * Builds a HotzoneController for dependency injection. The constructor and create only store the
 * six providers. Each get() asks five providers for a value and passes them to newInstance. The
 * configuration repository is wrapped in a Lazy, so it is fetched only when the controller first
 * uses it. Callers that already hold the dependencies can use newInstance directly.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HotzoneController_Factory implements Factory<HotzoneController> {
  private final Provider<Context> contextProvider;

  private final Provider<ServiceReachability> serviceReachabilityProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<UserNotification> notificationProvider;

  /**
   * Kept as a provider rather than a value, because get() wraps it in a Lazy instead of resolving
   * it.
   */
  private final Provider<AppConfigurationRCURepository> userPropertiesProvider;

  public HotzoneController_Factory(Provider<Context> contextProvider,
      Provider<ServiceReachability> serviceReachabilityProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<UserNotification> notificationProvider,
      Provider<AppConfigurationRCURepository> userPropertiesProvider) {
    this.contextProvider = contextProvider;
    this.serviceReachabilityProvider = serviceReachabilityProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.notificationProvider = notificationProvider;
    this.userPropertiesProvider = userPropertiesProvider;
  }

  @Override
  public HotzoneController get() {
    // The providers are asked in parameter order on each call, so an unscoped provider yields new
    // objects for each controller. DoubleCheck.lazy makes the Lazy call userPropertiesProvider at
    // most once and reuse that result.
    return newInstance(contextProvider.get(), serviceReachabilityProvider.get(), appConfigurationProvider.get(), userSettingsProvider.get(), notificationProvider.get(), DoubleCheck.lazy(userPropertiesProvider));
  }

  public static HotzoneController_Factory create(Provider<Context> contextProvider,
      Provider<ServiceReachability> serviceReachabilityProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<UserNotification> notificationProvider,
      Provider<AppConfigurationRCURepository> userPropertiesProvider) {
    return new HotzoneController_Factory(contextProvider, serviceReachabilityProvider, appConfigurationProvider, userSettingsProvider, notificationProvider, userPropertiesProvider);
  }

  /**
   * Passes the arguments to the constructor without checks, so HotzoneController decides what
   * happens with null values.
   */
  public static HotzoneController newInstance(Context context,
      ServiceReachability serviceReachability,
      AppConfiguration appConfiguration,
      UserSettings userSettings,
      UserNotification notification,
      Lazy<AppConfigurationRCURepository> userProperties) {
    return new HotzoneController(context, serviceReachability, appConfiguration, userSettings, notification, userProperties);
  }
}
