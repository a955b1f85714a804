/*
 * Dagger members injector that fills AccountDetailsViewController's mUserProfileRepository field
 * from a Provider. create wraps a provider in a new injector; injectMembers fetches one repository
 * per call and hands it to the static injectMUserProfileRepository, which writes the field
 * directly, so that field must stay visible to this package.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountDetailsViewController_MembersInjector implements MembersInjector<AccountDetailsViewController> {
  private final Provider<UserProfileRepository> mUserProfileRepositoryProvider;

  public AccountDetailsViewController_MembersInjector(
      Provider<UserProfileRepository> mUserProfileRepositoryProvider) {
    this.mUserProfileRepositoryProvider = mUserProfileRepositoryProvider;
  }

  public static MembersInjector<AccountDetailsViewController> create(
      Provider<UserProfileRepository> mUserProfileRepositoryProvider) {
    return new AccountDetailsViewController_MembersInjector(mUserProfileRepositoryProvider);
  }

  @Override
  public void injectMembers(AccountDetailsViewController instance) {
    // Calls get() on every injection, so the provider alone decides whether instances are shared.
    injectMUserProfileRepository(instance, mUserProfileRepositoryProvider.get());
  }

  public static void injectMUserProfileRepository(
      AccountDetailsViewController instance,
      UserProfileRepository mUserProfileRepository) {
    instance.mUserProfileRepository = mUserProfileRepository;
  }
}
