/*
 * Dagger MembersInjector for NewOrderViewController. It holds one Provider per injected field.
 * injectMembers takes a value from each provider and assigns it directly to the controller's
 * field, in order: subscriptions repository, billing service, then issue repository. The static
 * inject methods set a single field without an injector instance, and create is a factory equal to
 * calling the constructor.
 */
package com.evsanor.pressreader.android.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewOrderViewController_MembersInjector implements MembersInjector<NewOrderViewController> {
  private final Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider;

  private final Provider<BillingServiceFacade> mBillingServiceProvider;

  private final Provider<IssueRepository> mIssueRepositoryProvider;

  public NewOrderViewController_MembersInjector(
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider,
      Provider<BillingServiceFacade> mBillingServiceProvider,
      Provider<IssueRepository> mIssueRepositoryProvider) {
    this.mSubscriptionsRepositoryProvider = mSubscriptionsRepositoryProvider;
    this.mBillingServiceProvider = mBillingServiceProvider;
    this.mIssueRepositoryProvider = mIssueRepositoryProvider;
  }

  public static MembersInjector<NewOrderViewController> create(
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider,
      Provider<BillingServiceFacade> mBillingServiceProvider,
      Provider<IssueRepository> mIssueRepositoryProvider) {
    return new NewOrderViewController_MembersInjector(mSubscriptionsRepositoryProvider, mBillingServiceProvider, mIssueRepositoryProvider);
  }

  @Override
  public void injectMembers(NewOrderViewController instance) {
    // Each provider's get is called once per injection; whether that yields a new or shared
    // instance depends on how the provider is bound.
    injectMSubscriptionsRepository(instance, mSubscriptionsRepositoryProvider.get());
    injectMBillingService(instance, mBillingServiceProvider.get());
    injectMIssueRepository(instance, mIssueRepositoryProvider.get());
  }

  public static void injectMSubscriptionsRepository(NewOrderViewController instance,
      SubscriptionsRepository mSubscriptionsRepository) {
    // Writes the field directly, so the controller's field must be reachable from this package,
    // which rules out private.
    instance.mSubscriptionsRepository = mSubscriptionsRepository;
  }

  public static void injectMBillingService(NewOrderViewController instance,
      BillingServiceFacade mBillingService) {
    // The controller's lifecycle starts and ends this billing connection; nothing here opens it.
    instance.mBillingService = mBillingService;
  }

  public static void injectMIssueRepository(NewOrderViewController instance,
      IssueRepository mIssueRepository) {
    instance.mIssueRepository = mIssueRepository;
  }
}
