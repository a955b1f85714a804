/*
 * Dagger factory that returns a new SocialDataService on every get(); the factory holds no fields.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import dagger.internal.Factory;

public final class SocialDataService_Factory implements Factory<SocialDataService> {
  @Override
  public SocialDataService get() {
    return newInstance();
  }

  public static SocialDataService_Factory create() {
    return new SocialDataService_Factory();
  }

  public static SocialDataService newInstance() {
    return new SocialDataService();
  }
}
