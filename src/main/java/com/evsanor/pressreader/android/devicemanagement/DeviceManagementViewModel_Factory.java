/*
 * Builds a DeviceManagementViewModel by calling its constructor directly with the Context from the
 * held provider. get() reads the provider and passes the value to newInstance, which does no null
 * check on the result.
 */
package com.evsanor.pressreader.android.devicemanagement;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link DeviceManagementViewModel}, in the form Dagger generates.
 */
public final class DeviceManagementViewModel_Factory implements Factory<DeviceManagementViewModel> {
  /**
   * Asked anew on every get(), and each get() runs the constructor, so every call yields a new
   * view model.
   */
  private final Provider<Context> contextProvider;

  public DeviceManagementViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManagementViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceManagementViewModel_Factory create(Provider<Context> contextProvider) {
    return new DeviceManagementViewModel_Factory(contextProvider);
  }

  public static DeviceManagementViewModel newInstance(Context context) {
    return new DeviceManagementViewModel(context);
  }
}
