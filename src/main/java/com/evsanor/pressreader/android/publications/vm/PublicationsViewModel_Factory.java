/*
 * Builds a PublicationsViewModel, which needs no dependencies, so create() hands out one shared
 * factory held in a nested holder class.
 */
package com.evsanor.pressreader.android.publications.vm;

import dagger.internal.Factory;

/**
 * A creation functor for {@link PublicationsViewModel}
 */
public final class PublicationsViewModel_Factory implements Factory<PublicationsViewModel> {
  @Override
  public PublicationsViewModel get() {
    return newInstance();
  }

  public static PublicationsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PublicationsViewModel newInstance() {
    return new PublicationsViewModel();
  }

  /**
   * The JVM initializes this holder on first use, so one factory is created lazily and every
   * create() call returns it.
   */
  private static final class InstanceHolder {
    private static final PublicationsViewModel_Factory INSTANCE = new PublicationsViewModel_Factory();
  }
}
