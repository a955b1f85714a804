/*
 * Sets the repository field of a SubscriptionPlansViewController from a provider held from
 * construction, calling get each time injectMembers runs. The static setter writes the
 * package-private field directly and accepts a repository already in hand.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class SubscriptionPlansViewController_MembersInjector implements MembersInjector<SubscriptionPlansViewController> {
  private final Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider;

  public SubscriptionPlansViewController_MembersInjector(
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider) {
    this.mSubscriptionsRepositoryProvider = mSubscriptionsRepositoryProvider;
  }

  public static MembersInjector<SubscriptionPlansViewController> create(
      Provider<SubscriptionsRepository> mSubscriptionsRepositoryProvider) {
    return new SubscriptionPlansViewController_MembersInjector(mSubscriptionsRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionPlansViewController instance) {
    // Must run before the controller's bindView, which may fetch plans through this repository
    // when no list was passed in.
    injectMSubscriptionsRepository(instance, mSubscriptionsRepositoryProvider.get());
  }

  public static void injectMSubscriptionsRepository(SubscriptionPlansViewController instance,
      SubscriptionsRepository mSubscriptionsRepository) {
    instance.mSubscriptionsRepository = mSubscriptionsRepository;
  }
}
