/*
 * Builds AutoTranslationRepository objects for Dagger from providers of the app configuration, the
 * user settings and the analytics service; create() and the constructor only keep the providers,
 * and get() reads them when called.
 */
package com.evsanor.pressreader.android.core.translation;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoTranslationRepository_Factory implements Factory<AutoTranslationRepository> {
  /**
   * Providers are held rather than values, so each dependency is resolved anew on every get()
   * call.
   */
  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AutoTranslationRepository_Factory(Provider<AppConfiguration> appConfigurationProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public AutoTranslationRepository get() {
    // A new repository is built on every call, with the three values taken from their providers at
    // that moment and passed in constructor order.
    return newInstance(appConfigurationProvider.get(), userSettingsProvider.get(), analyticsServiceProvider.get());
  }

  public static AutoTranslationRepository_Factory create(Provider<AppConfiguration> appConfigurationProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AutoTranslationRepository_Factory(appConfigurationProvider, userSettingsProvider, analyticsServiceProvider);
  }

  /**
   * A plain constructor call with no providers involved; within this class only get() calls it.
   */
  public static AutoTranslationRepository newInstance(AppConfiguration appConfiguration,
      UserSettings userSettings,
      AnalyticsService analyticsService) {
    return new AutoTranslationRepository(appConfiguration, userSettings, analyticsService);
  }
}
