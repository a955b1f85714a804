/*
 * Builds ArticlesViewViewModel objects from two providers, one for AnalyticsService and one for
 * AdvertisementFramework. create only stores the providers, so nothing is resolved until get()
 * runs. On each call, get() asks both providers and hands the results to newInstance, which calls
 * the view model's constructor directly.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticlesViewViewModel_Factory implements Factory<ArticlesViewViewModel> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AdvertisementFramework> advertisementFrameworkProvider;

  public ArticlesViewViewModel_Factory(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AdvertisementFramework> advertisementFrameworkProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.advertisementFrameworkProvider = advertisementFrameworkProvider;
  }

  @Override
  public ArticlesViewViewModel get() {
    // The analytics provider is asked before the advertisement framework provider, in the
    // constructor's argument order.
    return newInstance(analyticsServiceProvider.get(), advertisementFrameworkProvider.get());
  }

  public static ArticlesViewViewModel_Factory create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AdvertisementFramework> advertisementFrameworkProvider) {
    return new ArticlesViewViewModel_Factory(analyticsServiceProvider, advertisementFrameworkProvider);
  }

  public static ArticlesViewViewModel newInstance(AnalyticsService analyticsService,
      AdvertisementFramework advertisementFramework) {
    return new ArticlesViewViewModel(analyticsService, advertisementFramework);
  }
}
