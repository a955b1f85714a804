/*
 * Dagger factory for UserDataService. get() and newInstance() build a new instance on each call,
 * while create() returns one shared factory held by a nested holder class.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import dagger.internal.Factory;

public final class UserDataService_Factory implements Factory<UserDataService> {
  @Override
  public UserDataService get() {
    return newInstance();
  }

  public static UserDataService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserDataService newInstance() {
    return new UserDataService();
  }

  private static final class InstanceHolder {
    private static final UserDataService_Factory INSTANCE = new UserDataService_Factory();
  }
}
