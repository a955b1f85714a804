/*
 * Injects the view model factory into a BillingInfoViewController by writing its package-private
 * field, taking a value from the provider each time injectMembers runs.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class BillingInfoViewController_MembersInjector implements MembersInjector<BillingInfoViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public BillingInfoViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<BillingInfoViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new BillingInfoViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(BillingInfoViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * The static form sets the field from a factory already in hand, without going through a
   * provider.
   */
  public static void injectViewModelProvider(BillingInfoViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
