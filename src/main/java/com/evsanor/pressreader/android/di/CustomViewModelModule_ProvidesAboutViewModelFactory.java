/*
 * Supplies AboutViewVM instances to Dagger. Each get() reads a Context and a GeneralInfo from the
 * two providers given at construction and passes them to the module's providesAboutViewModel
 * method. No result is kept here, so every get() calls the module again.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.vm.AboutViewVM;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomViewModelModule_ProvidesAboutViewModelFactory implements Factory<AboutViewVM> {
  private final CustomViewModelModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GeneralInfo> generalInfoProvider;

  public CustomViewModelModule_ProvidesAboutViewModelFactory(CustomViewModelModule module,
      Provider<Context> contextProvider, Provider<GeneralInfo> generalInfoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.generalInfoProvider = generalInfoProvider;
  }

  @Override
  public AboutViewVM get() {
    // Both providers are read on every call, so this factory itself never holds a Context or
    // GeneralInfo between calls.
    return providesAboutViewModel(module, contextProvider.get(), generalInfoProvider.get());
  }

  public static CustomViewModelModule_ProvidesAboutViewModelFactory create(
      CustomViewModelModule module, Provider<Context> contextProvider,
      Provider<GeneralInfo> generalInfoProvider) {
    return new CustomViewModelModule_ProvidesAboutViewModelFactory(module, contextProvider, generalInfoProvider);
  }

  public static AboutViewVM providesAboutViewModel(CustomViewModelModule instance, Context context,
      GeneralInfo generalInfo) {
    // A null returned by the module's method fails here with an exception rather than being handed
    // to the injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesAboutViewModel(context, generalInfo));
  }
}
