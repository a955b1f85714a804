/*
 * Dagger factory for CommentDataService. Each get() asks the ServiceManager provider for a value
 * and builds a new service around it, while newInstance lets a caller that already holds a
 * ServiceManager build one directly.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentDataService_Factory implements Factory<CommentDataService> {
  /**
   * Resolved at each get(), not when the factory is made.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  public CommentDataService_Factory(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public CommentDataService get() {
    return newInstance(serviceManagerProvider.get());
  }

  public static CommentDataService_Factory create(Provider<ServiceManager> serviceManagerProvider) {
    return new CommentDataService_Factory(serviceManagerProvider);
  }

  public static CommentDataService newInstance(ServiceManager serviceManager) {
    return new CommentDataService(serviceManager);
  }
}
