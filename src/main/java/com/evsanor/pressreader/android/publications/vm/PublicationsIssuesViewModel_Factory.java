/*
 * Builds a PublicationsIssuesViewModel through Dagger's Factory interface from one resources
 * manager provider. get() resolves the provider and forwards the value to newInstance, which calls
 * the constructor. create() is a static shorthand for building the factory.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.ResourcesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link PublicationsIssuesViewModel}
 */
public final class PublicationsIssuesViewModel_Factory implements Factory<PublicationsIssuesViewModel> {
  private final Provider<ResourcesManager> resourcesManagerProvider;

  public PublicationsIssuesViewModel_Factory(Provider<ResourcesManager> resourcesManagerProvider) {
    this.resourcesManagerProvider = resourcesManagerProvider;
  }

  /**
   * The provider is resolved on each call rather than once.
   */
  @Override
  public PublicationsIssuesViewModel get() {
    return newInstance(resourcesManagerProvider.get());
  }

  public static PublicationsIssuesViewModel_Factory create(
      Provider<ResourcesManager> resourcesManagerProvider) {
    return new PublicationsIssuesViewModel_Factory(resourcesManagerProvider);
  }

  public static PublicationsIssuesViewModel newInstance(ResourcesManager resourcesManager) {
    return new PublicationsIssuesViewModel(resourcesManager);
  }
}
