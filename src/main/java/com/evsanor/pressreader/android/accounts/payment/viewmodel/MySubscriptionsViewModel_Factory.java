/*
 * Supplies MySubscriptionsViewModel objects to Dagger. get pulls one UserProfileRepository and one
 * ResourcesManager from the stored providers and passes them to newInstance, which calls the
 * constructor, so every get call yields a new view model. The static create builds the factory
 * from the two providers, and newInstance lets callers that already hold both dependencies build
 * the view model directly.
 */
package com.evsanor.pressreader.android.accounts.payment.viewmodel;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MySubscriptionsViewModel_Factory implements Factory<MySubscriptionsViewModel> {
  private final Provider<UserProfileRepository> repositoryProvider;

  private final Provider<ResourcesManager> resourcesManagerProvider;

  public MySubscriptionsViewModel_Factory(Provider<UserProfileRepository> repositoryProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
  }

  @Override
  public MySubscriptionsViewModel get() {
    // The arguments follow the constructor's order: repository first, resources manager second.
    return newInstance(repositoryProvider.get(), resourcesManagerProvider.get());
  }

  public static MySubscriptionsViewModel_Factory create(
      Provider<UserProfileRepository> repositoryProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    return new MySubscriptionsViewModel_Factory(repositoryProvider, resourcesManagerProvider);
  }

  public static MySubscriptionsViewModel newInstance(UserProfileRepository repository,
      ResourcesManager resourcesManager) {
    return new MySubscriptionsViewModel(repository, resourcesManager);
  }
}
