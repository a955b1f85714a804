/*
 * Factory behind ServiceModule.subscriptionRepository. At each get it resolves a Context and a
 * ServiceManager from the two providers given at construction, hands them to the module, and
 * returns the result only after Preconditions.checkNotNullFromProvides. Nothing here caches: every
 * get reaches the module, which builds a new repository, so singleton reuse depends on whatever
 * wraps this factory.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_SubscriptionRepositoryFactory implements Factory<SubscriptionRepository> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ServiceManager> serviceManagerProvider;

  public ServiceModule_SubscriptionRepositoryFactory(ServiceModule module,
      Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // Both dependencies are fetched again on each call, the context first and then the service
    // manager.
    return subscriptionRepository(module, contextProvider.get(), serviceManagerProvider.get());
  }

  public static ServiceModule_SubscriptionRepositoryFactory create(ServiceModule module,
      Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
    return new ServiceModule_SubscriptionRepositoryFactory(module, contextProvider, serviceManagerProvider);
  }

  public static SubscriptionRepository subscriptionRepository(ServiceModule instance, Context context,
      ServiceManager serviceManager) {
    return Preconditions.checkNotNullFromProvides(instance.subscriptionRepository(context, serviceManager));
  }
}
