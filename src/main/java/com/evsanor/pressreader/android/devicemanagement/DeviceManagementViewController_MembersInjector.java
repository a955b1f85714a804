/*
 * Fills the viewModelProvider field of an already constructed DeviceManagementViewController from
 * a provider of ViewModelProvider.Factory. injectMembers must run before the controller reads that
 * field.
 */
package com.evsanor.pressreader.android.devicemanagement;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceManagementViewController_MembersInjector implements MembersInjector<DeviceManagementViewController> {
  private final Provider<ViewModelProvider.Factory> viewModelProvider;

  public DeviceManagementViewController_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<DeviceManagementViewController> create(
      Provider<ViewModelProvider.Factory> viewModelProvider) {
    return new DeviceManagementViewController_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(DeviceManagementViewController instance) {
    // The provider is queried on every injection, so injecting the same controller twice may leave
    // it holding a different factory object, depending on the binding.
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  public static void injectViewModelProvider(DeviceManagementViewController instance,
      ViewModelProvider.Factory viewModelProvider) {
    // Assigns the field directly from another class, so the field cannot be private.
    instance.viewModelProvider = viewModelProvider;
  }
}
