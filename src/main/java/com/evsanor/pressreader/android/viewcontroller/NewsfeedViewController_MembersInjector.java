/*
 * Dagger MembersInjector that sets NewsfeedViewController's viewModelProvider field to a factory
 * from its single Provider each time injectMembers runs. The static create builds the injector,
 * and injectViewModelProvider sets the field directly.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsfeedViewController_MembersInjector implements MembersInjector<NewsfeedViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public NewsfeedViewController_MembersInjector(Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<NewsfeedViewController> create(Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new NewsfeedViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(NewsfeedViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(NewsfeedViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    // Direct field write, so the controller's viewModelProvider cannot be private.
    instance.viewModelProvider = viewModelProvider;
  }
}
