/*
 * Assigns a ViewModelProvider.Factory, pulled from the stored provider, to the viewModelProvider
 * field of an existing PublicationsIssuesViewController each time injectMembers runs.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsIssuesViewController_MembersInjector implements MembersInjector<PublicationsIssuesViewController> {
  private final Provider<Factory> viewModelProvider;

  public PublicationsIssuesViewController_MembersInjector(Provider<Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationsIssuesViewController> create(
      Provider<Factory> viewModelProvider) {
    return new PublicationsIssuesViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationsIssuesViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance, which requires the field to be
   * non-private.
   */
  public static void injectViewModelProvider(PublicationsIssuesViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
