/*
 * Fills the dependency fields of a DeviceAuthorizationChecker through Dagger's MembersInjector
 * contract. The seven providers are captured once, either by the constructor or by the static
 * create factory. Each injectMembers call asks every provider for a value and passes it to a
 * static per-field setter that writes that field on the given instance. The static setters take
 * the instance as a parameter, so they can also set a single field on their own. The injector
 * keeps no state besides the providers, so one injector can serve any number of instances.
 */
package com.evsanor.pressreader.android.core.auth;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.navigation.NavigationController;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "cast",
    "deprecation"
})
public final class DeviceAuthorizationChecker_MembersInjector implements MembersInjector<DeviceAuthorizationChecker> {
  // Providers are stored rather than resolved values, so each dependency is requested at injection
  // time and not when the injector is built.
  private final Provider<DeviceAuthorizationManager> managerProvider;

  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<AnalyticsService> mAnalyticsTrackerProvider;

  private final Provider<GeneralInfo> mGeneralInfoProvider;

  private final Provider<UserSettings> mUserSettingsProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  // Only stores the providers and calls get on none of them, so building the injector resolves no
  // dependency.
  public DeviceAuthorizationChecker_MembersInjector(
      Provider<DeviceAuthorizationManager> managerProvider,
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<GeneralInfo> mGeneralInfoProvider,
      Provider<UserSettings> mUserSettingsProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> navigationControllerProvider) {
    this.managerProvider = managerProvider;
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mGeneralInfoProvider = mGeneralInfoProvider;
    this.mUserSettingsProvider = mUserSettingsProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  // Static factory with the same effect as the constructor, typed as the MembersInjector interface
  // so callers do not depend on this class.
  public static MembersInjector<DeviceAuthorizationChecker> create(
      Provider<DeviceAuthorizationManager> managerProvider,
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<GeneralInfo> mGeneralInfoProvider, Provider<UserSettings> mUserSettingsProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new DeviceAuthorizationChecker_MembersInjector(managerProvider, mServiceManagerProvider, mAnalyticsTrackerProvider, mGeneralInfoProvider, mUserSettingsProvider, appConfigurationProvider, navigationControllerProvider);
  }

  @Override
  public void injectMembers(DeviceAuthorizationChecker instance) {
    injectManager(instance, managerProvider.get());
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMGeneralInfo(instance, mGeneralInfoProvider.get());
    injectMUserSettings(instance, mUserSettingsProvider.get());
    injectAppConfiguration(instance, appConfigurationProvider.get());
    injectNavigationController(instance, navigationControllerProvider.get());
  }

  public static void injectManager(DeviceAuthorizationChecker instance,
      DeviceAuthorizationManager manager) {
    // Writes the field directly, which compiles only while the field on DeviceAuthorizationChecker
    // stays visible to this package.
    instance.manager = manager;
  }

  public static void injectMServiceManager(DeviceAuthorizationChecker instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  public static void injectMAnalyticsTracker(DeviceAuthorizationChecker instance,
      AnalyticsService mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  public static void injectMGeneralInfo(DeviceAuthorizationChecker instance,
      GeneralInfo mGeneralInfo) {
    instance.mGeneralInfo = mGeneralInfo;
  }

  public static void injectMUserSettings(DeviceAuthorizationChecker instance,
      UserSettings mUserSettings) {
    instance.mUserSettings = mUserSettings;
  }

  public static void injectAppConfiguration(DeviceAuthorizationChecker instance,
      AppConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }

  public static void injectNavigationController(DeviceAuthorizationChecker instance,
      NavigationController navigationController) {
    instance.navigationController = navigationController;
  }
}
