/*
 * Dagger members injector that fills EditPersonalInfoViewController's userProfileRepository field
 * from a Provider. create wraps a provider in a new injector; injectMembers asks the provider for
 * one repository per call and passes it to the static injectUserProfileRepository for assignment.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller;

import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPersonalInfoViewController_MembersInjector implements MembersInjector<EditPersonalInfoViewController> {
  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  public EditPersonalInfoViewController_MembersInjector(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
  }

  public static MembersInjector<EditPersonalInfoViewController> create(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    return new EditPersonalInfoViewController_MembersInjector(userProfileRepositoryProvider);
  }

  @Override
  public void injectMembers(EditPersonalInfoViewController instance) {
    // The provider is queried on every injection, so it decides whether instances are shared.
    injectUserProfileRepository(instance, userProfileRepositoryProvider.get());
  }

  public static void injectUserProfileRepository(
      EditPersonalInfoViewController instance, UserProfileRepository userProfileRepository) {
    // Writes the field directly, so it must stay visible from this package rather than private.
    instance.userProfileRepository = userProfileRepository;
  }
}
