/*
 * Builds PaymentViewModel for Dagger. It keeps one javax.inject Provider per view-model dependency
 * and asks every provider for a value only when get is called. Those values go, in a fixed order,
 * to the static newInstance, which calls the PaymentViewModel constructor. The static create is
 * the same as calling the constructor.
 */
package com.evsanor.pressreader.android.paymentflow;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.datasource.InAppDataSource;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentViewModel_Factory implements Factory<PaymentViewModel> {
  /**
   * Providers are stored rather than resolved, so no dependency is obtained until get runs.
   */
  private final Provider<IssueRepository> issueRepositoryProvider;

  private final Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<BillingServiceFacade> billingServiceProvider;

  private final Provider<TrialEligibilityService> trialEligibilityServiceProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<InAppDataSource> inAppDataSourceProvider;

  private final Provider<ResourcesManager> resourcesManagerProvider;

  /**
   * Only stores the providers; none of them is invoked here.
   */
  public PaymentViewModel_Factory(Provider<IssueRepository> issueRepositoryProvider,
      Provider<SubscriptionsRepository> subscriptionsRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<BillingServiceFacade> billingServiceProvider,
      Provider<TrialEligibilityService> trialEligibilityServiceProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<InAppDataSource> inAppDataSourceProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    this.issueRepositoryProvider = issueRepositoryProvider;
    this.subscriptionsRepositoryProvider = subscriptionsRepositoryProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.billingServiceProvider = billingServiceProvider;
    this.trialEligibilityServiceProvider = trialEligibilityServiceProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.inAppDataSourceProvider = inAppDataSourceProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
  }

  @Override
  public PaymentViewModel get() {
    // Every call builds a new PaymentViewModel. The argument order must match newInstance. All
    // eight parameter types differ, so a misordered argument fails to compile rather than silently
    // swapping dependencies.
    return newInstance(issueRepositoryProvider.get(), subscriptionsRepositoryProvider.get(), userProfileRepositoryProvider.get(), billingServiceProvider.get(), trialEligibilityServiceProvider.get(), appConfigurationProvider.get(), inAppDataSourceProvider.get(), resourcesManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static PaymentViewModel_Factory create(
      Provider<IssueRepository> issueRepositoryProvider,
      Provider<SubscriptionsRepository> subscriptionsRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<BillingServiceFacade> billingServiceProvider,
      Provider<TrialEligibilityService> trialEligibilityServiceProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<InAppDataSource> inAppDataSourceProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    return new PaymentViewModel_Factory(issueRepositoryProvider, subscriptionsRepositoryProvider, userProfileRepositoryProvider, billingServiceProvider, trialEligibilityServiceProvider, appConfigurationProvider, inAppDataSourceProvider, resourcesManagerProvider);
  }

  /**
   * Builds the view model from values already in hand, bypassing the providers entirely.
   */
  public static PaymentViewModel newInstance(IssueRepository issueRepository,
      SubscriptionsRepository subscriptionsRepository,
      UserProfileRepository userProfileRepository, BillingServiceFacade billingService,
      TrialEligibilityService trialEligibilityService, AppConfiguration appConfiguration,
      InAppDataSource inAppDataSource, ResourcesManager resourcesManager) {
    return new PaymentViewModel(issueRepository, subscriptionsRepository, userProfileRepository, billingService, trialEligibilityService, appConfiguration, inAppDataSource, resourcesManager);
  }
}
