/*
 * Dagger members injector for Rate. It holds one provider per injected field and sets those fields
 * on an existing instance. injectMembers calls get on each provider once per injection, in field
 * order, and passes the result to a static setter that assigns the field directly. The static
 * setters can also be called one by one. Rate and this class share a package, so the fields can
 * stay package-private.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each injection may receive new or shared instances, depending on how each provider is scoped.
 */
public final class Rate_MembersInjector implements MembersInjector<Rate> {
  private final Provider<UserSettings> mSettingsProvider;

  private final Provider<AnalyticsService> mTrackerProvider;

  private final Provider<ServiceReachability> serviceReachabilityProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public Rate_MembersInjector(Provider<UserSettings> mSettingsProvider,
      Provider<AnalyticsService> mTrackerProvider, Provider<ServiceReachability> serviceReachabilityProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mTrackerProvider = mTrackerProvider;
    this.serviceReachabilityProvider = serviceReachabilityProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * Static factory matching the constructor.
   */
  public static MembersInjector<Rate> create(Provider<UserSettings> mSettingsProvider,
      Provider<AnalyticsService> mTrackerProvider, Provider<ServiceReachability> serviceReachabilityProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    return new Rate_MembersInjector(mSettingsProvider, mTrackerProvider, serviceReachabilityProvider, appConfigurationProvider);
  }

  /**
   * No null checks: whatever a provider returns is stored, including null.
   */
  @Override
  public void injectMembers(Rate instance) {
    injectMSettings(instance, mSettingsProvider.get());
    injectMTracker(instance, mTrackerProvider.get());
    injectServiceReachability(instance, serviceReachabilityProvider.get());
    injectAppConfiguration(instance, appConfigurationProvider.get());
  }

  /**
   * Direct field writes, so a renamed or private field in Rate would break these setters.
   */
  public static void injectMSettings(Rate instance, UserSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMTracker(Rate instance, AnalyticsService mTracker) {
    instance.mTracker = mTracker;
  }

  public static void injectServiceReachability(Rate instance, ServiceReachability serviceReachability) {
    instance.serviceReachability = serviceReachability;
  }

  public static void injectAppConfiguration(Rate instance, AppConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }
}
