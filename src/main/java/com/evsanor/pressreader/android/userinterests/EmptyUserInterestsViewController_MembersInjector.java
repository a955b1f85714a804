package com.evsanor.pressreader.android.userinterests;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields of {@link EmptyUserInterestsViewController}, in the form Dagger generates.
 */
public final class EmptyUserInterestsViewController_MembersInjector implements MembersInjector<EmptyUserInterestsViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProviderProvider;

  public EmptyUserInterestsViewController_MembersInjector(Provider<ViewModelProvider.Factory> viewModelProviderProvider) {
    this.viewModelProviderProvider = viewModelProviderProvider;
  }

  public static MembersInjector<EmptyUserInterestsViewController> create(Provider<ViewModelProvider.Factory> viewModelProviderProvider) {
    return new EmptyUserInterestsViewController_MembersInjector(viewModelProviderProvider);
  }

  @Override
  public void injectMembers(EmptyUserInterestsViewController instance) {
    injectViewModelProvider(instance, viewModelProviderProvider.get());
  }

  public static void injectViewModelProvider(EmptyUserInterestsViewController instance, ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
