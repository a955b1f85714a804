package com.evsanor.pressreader.android.userinterests;

import dagger.internal.Factory;

/**
 * A creation functor for {@link EmptyUserInterestsViewModel}, in the form Dagger generates.
 */
public final class EmptyUserInterestsViewModel_Factory implements Factory<EmptyUserInterestsViewModel> {
  @Override
  public EmptyUserInterestsViewModel get() {
    return newInstance();
  }

  public static EmptyUserInterestsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EmptyUserInterestsViewModel newInstance() {
    return new EmptyUserInterestsViewModel();
  }

  private static final class InstanceHolder {
    private static final EmptyUserInterestsViewModel_Factory INSTANCE = new EmptyUserInterestsViewModel_Factory();
  }
}
