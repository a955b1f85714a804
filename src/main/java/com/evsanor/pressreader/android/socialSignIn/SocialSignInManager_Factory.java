/*
 * Dagger Factory that builds a new SocialSignInManager on each get(). create() returns one shared
 * factory instance, which the holder class makes lazily on first use.
 */
package com.evsanor.pressreader.android.socialSignIn;

import dagger.internal.Factory;

public final class SocialSignInManager_Factory implements Factory<SocialSignInManager> {

  @Override
  public SocialSignInManager get() {
    return newInstance();
  }

  public static SocialSignInManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SocialSignInManager newInstance() {
    return new SocialSignInManager();
  }

  private static final class InstanceHolder {
    private static final SocialSignInManager_Factory INSTANCE = new SocialSignInManager_Factory();
  }
}
