/*
 * Fills the repository field of RequestAccountInfoViewController for Dagger. It keeps a provider,
 * and each injectMembers call pulls one repository from it and writes that repository straight
 * into the package-visible field. The static injectMUserProfileRepository does the same assignment
 * with a repository passed in, so a caller already holding one can bypass the provider.
 */
package com.evsanor.pressreader.android.accounts.registration.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestAccountInfoViewController_MembersInjector implements MembersInjector<RequestAccountInfoViewController> {
  private final Provider<UserProfileRepository> mUserProfileRepositoryProvider;

  public RequestAccountInfoViewController_MembersInjector(
      Provider<UserProfileRepository> mUserProfileRepositoryProvider) {
    this.mUserProfileRepositoryProvider = mUserProfileRepositoryProvider;
  }

  public static MembersInjector<RequestAccountInfoViewController> create(
      Provider<UserProfileRepository> mUserProfileRepositoryProvider) {
    return new RequestAccountInfoViewController_MembersInjector(mUserProfileRepositoryProvider);
  }

  @Override
  public void injectMembers(RequestAccountInfoViewController instance) {
    injectMUserProfileRepository(instance, mUserProfileRepositoryProvider.get());
  }

  public static void injectMUserProfileRepository(
      RequestAccountInfoViewController instance, UserProfileRepository mUserProfileRepository) {
    instance.mUserProfileRepository = mUserProfileRepository;
  }
}
