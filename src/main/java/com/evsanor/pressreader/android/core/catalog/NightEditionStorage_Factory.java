/*
 * Builds a NightEditionStorage from a Context taken from an injected Provider.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NightEditionStorage_Factory implements Factory<NightEditionStorage> {
  private final Provider<Context> contextProvider;

  public NightEditionStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NightEditionStorage get() {
    return newInstance(contextProvider.get());
  }

  public static NightEditionStorage_Factory create(Provider<Context> contextProvider) {
    return new NightEditionStorage_Factory(contextProvider);
  }

  public static NightEditionStorage newInstance(Context context) {
    return new NightEditionStorage(context);
  }
}
