/*
 * Supplies TrialBannerController's four injected dependencies under dagger's MembersInjector
 * contract. injectMembers asks each Provider for a value and writes it straight into the matching
 * package-visible field through the static inject methods. Those methods can also set a single
 * field on their own.
 */
package com.evsanor.pressreader.android.banners;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrialBannerController_MembersInjector implements MembersInjector<TrialBannerController> {
  /**
   * One Provider per injected field, fixed at construction.
   */
  private final Provider<TrialEligibilityService> mTrialServiceProvider;

  private final Provider<AnalyticsService> mAnalyticsTrackerProvider;

  private final Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider;

  private final Provider<UserProfileRepository> mUserRepositoryProvider;

  public TrialBannerController_MembersInjector(
      Provider<TrialEligibilityService> mTrialServiceProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider,
      Provider<UserProfileRepository> mUserRepositoryProvider) {
    this.mTrialServiceProvider = mTrialServiceProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mSubscriptionsRepositoryProvider = mSubscriptionsRepositoryProvider;
    this.mUserRepositoryProvider = mUserRepositoryProvider;
  }

  /**
   * Static factory that only forwards the four Providers to the constructor.
   */
  public static MembersInjector<TrialBannerController> create(
      Provider<TrialEligibilityService> mTrialServiceProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider,
      Provider<UserProfileRepository> mUserRepositoryProvider) {
    return new TrialBannerController_MembersInjector(
        mTrialServiceProvider, mAnalyticsTrackerProvider, mSubscriptionsRepositoryProvider, mUserRepositoryProvider);
  }

  @Override
  public void injectMembers(TrialBannerController instance) {
    // get() runs once per Provider on each injection. Whether instances are shared across
    // controllers depends on each Provider.
    injectMTrialService(instance, mTrialServiceProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMSubscriptionsRepository(instance, mSubscriptionsRepositoryProvider.get());
    injectMUserRepository(instance, mUserRepositoryProvider.get());
  }

  public static void injectMTrialService(TrialBannerController instance,
      TrialEligibilityService mTrialService) {
    // A direct field write, possible because the field is package-private and this class shares
    // its package. The value is not checked for null.
    instance.mTrialService = mTrialService;
  }

  public static void injectMAnalyticsTracker(TrialBannerController instance,
      AnalyticsService mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  public static void injectMSubscriptionsRepository(TrialBannerController instance,
      SubscriptionsRepository mSubscriptionsRepository) {
    instance.mSubscriptionsRepository = mSubscriptionsRepository;
  }

  public static void injectMUserRepository(TrialBannerController instance,
      UserProfileRepository mUserRepository) {
    instance.mUserRepository = mUserRepository;
  }
}
