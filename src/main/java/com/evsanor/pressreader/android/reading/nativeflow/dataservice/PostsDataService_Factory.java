/*
 * Dagger factory for PostsDataService: one lazily created factory is shared through
 * InstanceHolder, and each get() builds a new service with the no-argument constructor.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import dagger.internal.Factory;

public final class PostsDataService_Factory implements Factory<PostsDataService> {
  @Override
  public PostsDataService get() {
    return newInstance();
  }

  public static PostsDataService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PostsDataService newInstance() {
    return new PostsDataService();
  }

  private static final class InstanceHolder {
    private static final PostsDataService_Factory INSTANCE = new PostsDataService_Factory();
  }
}
