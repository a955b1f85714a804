/*
 * Factory for the ReadingMapHelper binding. get passes the module to the static method, which
 * calls provideReadingMapHelper and throws if it returns null. Each call builds a new helper
 * around a new article entity.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get calls RadioModule.provideReadingMapHelper again; nothing is cached here.
 */
public final class RadioModule_ProvideReadingMapHelperFactory implements Factory<ReadingMapHelper> {
  private final RadioModule module;

  public RadioModule_ProvideReadingMapHelperFactory(RadioModule module) {
    this.module = module;
  }

  @Override
  public ReadingMapHelper get() {
    return provideReadingMapHelper(module);
  }

  public static RadioModule_ProvideReadingMapHelperFactory create(RadioModule module) {
    return new RadioModule_ProvideReadingMapHelperFactory(module);
  }

  public static ReadingMapHelper provideReadingMapHelper(RadioModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideReadingMapHelper());
  }
}
