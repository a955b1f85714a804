/*
 * Gives an existing PublicationsListViewController its viewModelProvider field, a
 * ViewModelProvider.Factory. Construction only stores the provider, and the factory is fetched in
 * injectMembers.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsListViewController_MembersInjector implements MembersInjector<PublicationsListViewController> {
  private final Provider<Factory> viewModelProvider;

  public PublicationsListViewController_MembersInjector(Provider<Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationsListViewController> create(
      Provider<Factory> viewModelProvider) {
    return new PublicationsListViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationsListViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Assigns the Factory as passed, with no null check.
   */
  public static void injectViewModelProvider(PublicationsListViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
