/*
 * Sets the injected factory on CollectionViewController. create wraps a Provider, and
 * injectMembers asks that provider for a value at each call and writes it through the static
 * helper. The field is assigned directly, so it has to be reachable from this package.
 */
package com.evsanor.pressreader.android.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link CollectionViewController}
 */
public final class CollectionViewController_MembersInjector implements MembersInjector<CollectionViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public CollectionViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CollectionViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new CollectionViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CollectionViewController instance) {
    // get() runs on each injection, so whether screens share one factory depends on how the
    // provider is bound.
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * Assigns the field directly. The field must not be private, or this assignment stops compiling.
   */
  public static void injectViewModelProvider(CollectionViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
