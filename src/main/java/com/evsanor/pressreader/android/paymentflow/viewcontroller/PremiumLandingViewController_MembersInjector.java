/*
 * Supplies a PremiumLandingViewController with its PaymentViewModel. injectMembers takes a fresh
 * value from the Provider on every call and hands it to the static injectViewModel.
 */
package com.evsanor.pressreader.android.paymentflow.viewcontroller;

import com.evsanor.pressreader.android.paymentflow.PaymentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PremiumLandingViewController_MembersInjector implements MembersInjector<PremiumLandingViewController> {
  private final Provider<PaymentViewModel> viewModelProvider;

  public PremiumLandingViewController_MembersInjector(
      Provider<PaymentViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PremiumLandingViewController> create(
      Provider<PaymentViewModel> viewModelProvider) {
    return new PremiumLandingViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PremiumLandingViewController instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(PremiumLandingViewController instance,
      PaymentViewModel viewModel) {
    // Writes the field directly, so it cannot be private. The instance gets whatever object the
    // Provider returned for this call.
    instance.viewModel = viewModel;
  }
}
