/*
 * Sets the viewModelProvider field of an existing PublicationDetailsViewController to a
 * ViewModelProvider.Factory taken from the stored provider. The provider is read only inside
 * injectMembers, once per call.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationDetailsViewController_MembersInjector implements MembersInjector<PublicationDetailsViewController> {
  private final Provider<Factory> viewModelProvider;

  public PublicationDetailsViewController_MembersInjector(Provider<Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationDetailsViewController> create(
      Provider<Factory> viewModelProvider) {
    return new PublicationDetailsViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationDetailsViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Stores the Factory itself, not a Provider. The direct assignment requires the field to be
   * visible from this package.
   */
  public static void injectViewModelProvider(PublicationDetailsViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
