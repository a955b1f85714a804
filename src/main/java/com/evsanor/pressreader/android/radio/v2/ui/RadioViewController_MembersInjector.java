/*
 * Sets the viewModelProvider field of an existing RadioViewController to a
 * ViewModelProvider.Factory as a Dagger MembersInjector. injectMembers pulls one factory from the
 * provider on each call and hands it to the static injectViewModelProvider, which can also assign
 * the field directly.
 */
package com.evsanor.pressreader.android.radio.v2.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadioViewController_MembersInjector implements MembersInjector<RadioViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public RadioViewController_MembersInjector(Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RadioViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new RadioViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RadioViewController instance) {
    // Each call fetches anew from the provider, so repeated injection may yield a different
    // factory instance.
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(RadioViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
