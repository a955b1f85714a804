/*
 * Dagger factory for Confirm3DSService: create hands out one shared factory, created lazily
 * through the holder class, and each get or newInstance call builds a new service.
 */
package com.evsanor.pressreader.android.core.net;

import dagger.internal.Factory;

public final class Confirm3DSService_Factory implements Factory<Confirm3DSService> {

  @Override
  public Confirm3DSService get() {
    return newInstance();
  }

  public static Confirm3DSService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Confirm3DSService newInstance() {
    return new Confirm3DSService();
  }

  private static final class InstanceHolder {

    private static final Confirm3DSService_Factory INSTANCE = new Confirm3DSService_Factory();
  }
}
