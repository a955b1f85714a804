/*
 * Injects a ViewModelProvider.Factory into a Confirm3DSViewController. injectMembers asks the
 * provider for a factory and passes it to the static helper, which assigns it to the controller's
 * field.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Confirm3DSViewController_MembersInjector implements MembersInjector<Confirm3DSViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public Confirm3DSViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<Confirm3DSViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new Confirm3DSViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(Confirm3DSViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(Confirm3DSViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    // Writes the field directly, so viewModelProvider must stay visible to this package.
    instance.viewModelProvider = viewModelProvider;
  }
}
