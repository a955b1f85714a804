/*
 * Supplies AdvertisementFramework by calling provideAdvertisementFramework on the
 * AdvertisementModule held since construction. The result is checked for null before it is handed
 * out.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvertisementModule_ProvideAdvertisementFrameworkFactory implements Factory<AdvertisementFramework> {
  private final AdvertisementModule module;

  public AdvertisementModule_ProvideAdvertisementFrameworkFactory(AdvertisementModule module) {
    this.module = module;
  }

  @Override
  public AdvertisementFramework get() {
    return provideAdvertisementFramework(module);
  }

  public static AdvertisementModule_ProvideAdvertisementFrameworkFactory create(
      AdvertisementModule module) {
    return new AdvertisementModule_ProvideAdvertisementFrameworkFactory(module);
  }

  public static AdvertisementFramework provideAdvertisementFramework(AdvertisementModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null result fails here rather than where it is later used.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvertisementFramework());
  }
}
