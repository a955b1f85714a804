/*
 * Sets the viewModelProvider field, a ViewModelProvider.Factory, on an existing
 * PublicationsViewController using a provider kept from construction.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsViewController_MembersInjector implements MembersInjector<PublicationsViewController> {
  private final Provider<Factory> viewModelProvider;

  public PublicationsViewController_MembersInjector(Provider<Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationsViewController> create(
      Provider<Factory> viewModelProvider) {
    return new PublicationsViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationsViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Assigns without checks, so the field must not be private.
   */
  public static void injectViewModelProvider(PublicationsViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
