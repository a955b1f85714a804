/*
 * Injects a ViewModelProvider.Factory into the viewModelProvider field of an existing
 * PublicationsSearchViewController. The stored provider is read only when injectMembers runs,
 * never in the constructor or create.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsSearchViewController_MembersInjector implements MembersInjector<PublicationsSearchViewController> {
  private final Provider<Factory> viewModelProvider;

  public PublicationsSearchViewController_MembersInjector(Provider<Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationsSearchViewController> create(
      Provider<Factory> viewModelProvider) {
    return new PublicationsSearchViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationsSearchViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * The direct write means the controller's field must be reachable from this package.
   */
  public static void injectViewModelProvider(PublicationsSearchViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
