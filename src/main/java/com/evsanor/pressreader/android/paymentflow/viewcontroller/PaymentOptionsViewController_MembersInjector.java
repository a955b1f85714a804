/*
 * Supplies a PaymentOptionsViewController with its ViewModelProvider.Factory. create wraps the
 * Provider, and each injectMembers call asks that Provider for a factory and passes it to the
 * static injectViewModelProvider.
 */
package com.evsanor.pressreader.android.paymentflow.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentOptionsViewController_MembersInjector implements MembersInjector<PaymentOptionsViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public PaymentOptionsViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PaymentOptionsViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new PaymentOptionsViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PaymentOptionsViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(PaymentOptionsViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    // Writes the field directly, so it must not be private. Callers can also use this static
    // method to set the factory without going through the Provider.
    instance.viewModelProvider = viewModelProvider;
  }
}
