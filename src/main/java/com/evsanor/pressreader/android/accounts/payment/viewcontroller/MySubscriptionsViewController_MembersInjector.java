/*
 * Fills three injected fields of a MySubscriptionsViewController: the view model factory, the
 * analytics service and the app configuration. Their providers are held from construction. Each
 * injectMembers call asks every provider for a value and assigns them in that fixed order through
 * the static setters. The setters write the package-private fields directly.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class MySubscriptionsViewController_MembersInjector implements MembersInjector<MySubscriptionsViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public MySubscriptionsViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsProvider = analyticsProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  public static MembersInjector<MySubscriptionsViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    return new MySubscriptionsViewController_MembersInjector(viewModelProvider, analyticsProvider, appConfigurationProvider);
  }

  @Override
  public void injectMembers(MySubscriptionsViewController instance) {
    // Whether the same objects are shared between controllers depends on each provider, not on
    // this class, since get is called on every injection.
    injectViewModelProvider(instance, viewModelProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectAppConfiguration(instance, appConfigurationProvider.get());
  }

  public static void injectViewModelProvider(MySubscriptionsViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }

  /**
   * Each static setter can assign one dependency alone, without the others or any provider.
   */
  public static void injectAnalytics(MySubscriptionsViewController instance,
      AnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfiguration(MySubscriptionsViewController instance,
      AppConfiguration appConfiguration) {
    instance.appConfiguration = appConfiguration;
  }
}
