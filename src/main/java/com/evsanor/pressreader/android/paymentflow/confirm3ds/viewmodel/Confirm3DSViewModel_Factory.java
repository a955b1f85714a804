/*
 * Builds Confirm3DSViewModel for Dagger. It keeps a Provider for its single Confirm3DSService
 * dependency and resolves it only when get is called.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel;

import com.evsanor.pressreader.android.core.net.Confirm3DSService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Confirm3DSViewModel_Factory implements Factory<Confirm3DSViewModel> {
  private final Provider<Confirm3DSService> confirm3DSServiceProvider;

  public Confirm3DSViewModel_Factory(Provider<Confirm3DSService> confirm3DSServiceProvider) {
    this.confirm3DSServiceProvider = confirm3DSServiceProvider;
  }

  @Override
  public Confirm3DSViewModel get() {
    // Each call creates a new view model with whatever service the provider returns at that
    // moment.
    return newInstance(confirm3DSServiceProvider.get());
  }

  public static Confirm3DSViewModel_Factory create(
      Provider<Confirm3DSService> confirm3DSServiceProvider) {
    return new Confirm3DSViewModel_Factory(confirm3DSServiceProvider);
  }

  public static Confirm3DSViewModel newInstance(Confirm3DSService confirm3DSService) {
    return new Confirm3DSViewModel(confirm3DSService);
  }
}
