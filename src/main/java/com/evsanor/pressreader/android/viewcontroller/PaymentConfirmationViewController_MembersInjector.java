/*
 * Dagger MembersInjector for PaymentConfirmationViewController, holding providers for the issue
 * and subscriptions repositories. injectMembers takes one value from each provider, issue
 * repository first, and writes it to the matching field through the static inject helpers. Callers
 * can also use those helpers alone to set one field.
 */
package com.evsanor.pressreader.android.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentConfirmationViewController_MembersInjector implements MembersInjector<PaymentConfirmationViewController> {
  private final Provider<IssueRepository> mIssueRepositoryProvider;

  private final Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider;

  public PaymentConfirmationViewController_MembersInjector(
      Provider<IssueRepository> mIssueRepositoryProvider,
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider) {
    this.mIssueRepositoryProvider = mIssueRepositoryProvider;
    this.mSubscriptionsRepositoryProvider = mSubscriptionsRepositoryProvider;
  }

  public static MembersInjector<PaymentConfirmationViewController> create(
      Provider<IssueRepository> mIssueRepositoryProvider,
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider) {
    return new PaymentConfirmationViewController_MembersInjector(mIssueRepositoryProvider, mSubscriptionsRepositoryProvider);
  }

  @Override
  public void injectMembers(PaymentConfirmationViewController instance) {
    // Provider values are stored as returned, with no null check, one get per provider per
    // injection.
    injectMIssueRepository(instance, mIssueRepositoryProvider.get());
    injectMSubscriptionsRepository(instance, mSubscriptionsRepositoryProvider.get());
  }

  public static void injectMIssueRepository(PaymentConfirmationViewController instance,
      IssueRepository mIssueRepository) {
    // Direct field write, so the controller's field must be visible from this package.
    instance.mIssueRepository = mIssueRepository;
  }

  public static void injectMSubscriptionsRepository(PaymentConfirmationViewController instance,
      SubscriptionsRepository mSubscriptionsRepository) {
    instance.mSubscriptionsRepository = mSubscriptionsRepository;
  }
}
