/*
 * Supplies BillingInfoViewModel objects to Dagger. get pulls one UserProfileRepository and one
 * AnalyticsService from the stored providers and hands them to newInstance, which calls the
 * constructor, so each get call builds a new view model. The static create builds the factory from
 * the two providers, and newInstance lets callers that already hold both dependencies skip the
 * providers.
 */
package com.evsanor.pressreader.android.accounts.payment.viewmodel;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingInfoViewModel_Factory implements Factory<BillingInfoViewModel> {
  private final Provider<UserProfileRepository> repositoryProvider;

  private final Provider<AnalyticsService> analyticServiceProvider;

  public BillingInfoViewModel_Factory(Provider<UserProfileRepository> repositoryProvider,
      Provider<AnalyticsService> analyticServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticServiceProvider = analyticServiceProvider;
  }

  @Override
  public BillingInfoViewModel get() {
    // The arguments follow the constructor's order: repository first, analytics service second.
    return newInstance(repositoryProvider.get(), analyticServiceProvider.get());
  }

  public static BillingInfoViewModel_Factory create(
      Provider<UserProfileRepository> repositoryProvider,
      Provider<AnalyticsService> analyticServiceProvider) {
    return new BillingInfoViewModel_Factory(repositoryProvider, analyticServiceProvider);
  }

  public static BillingInfoViewModel newInstance(UserProfileRepository repository,
      AnalyticsService analyticService) {
    return new BillingInfoViewModel(repository, analyticService);
  }
}
