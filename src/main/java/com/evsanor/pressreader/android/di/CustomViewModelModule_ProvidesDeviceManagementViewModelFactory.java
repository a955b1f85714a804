/*
 * Obtains a DeviceManagementViewModel through
 * CustomViewModelModule.providesDeviceManagementViewModel, whereas
 * DeviceManagementViewModel_Factory calls the constructor directly. get() resolves a Context from
 * the provider and passes it, with the stored module, to the static helper, which null-checks the
 * module's result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of CustomViewModelModule.providesDeviceManagementViewModel (in the form Dagger generates).
 */
public final class CustomViewModelModule_ProvidesDeviceManagementViewModelFactory implements Factory<DeviceManagementViewModel> {
  private final CustomViewModelModule module;
  /**
   * Resolved on every get() and never cached in this class.
   */
  private final Provider<Context> contextProvider;

  public CustomViewModelModule_ProvidesDeviceManagementViewModelFactory(CustomViewModelModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManagementViewModel get() {
    return providesDeviceManagementViewModel(module, contextProvider.get());
  }

  /**
   * Only stores its arguments.
   */
  public static CustomViewModelModule_ProvidesDeviceManagementViewModelFactory create(CustomViewModelModule module, Provider<Context> contextProvider) {
    return new CustomViewModelModule_ProvidesDeviceManagementViewModelFactory(module, contextProvider);
  }

  public static DeviceManagementViewModel providesDeviceManagementViewModel(CustomViewModelModule instance, Context context) {
    // Throws NullPointerException when the module method yields null.
    return Preconditions.checkNotNullFromProvides(instance.providesDeviceManagementViewModel(context));
  }
}
