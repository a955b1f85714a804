/*
 * Builds a PublicationsHubViewModel through Dagger's Factory interface from a books repository, a
 * resources manager and a permission helper wrapper. The constructor only stores the three
 * providers. Each get() pulls one value from each provider and routes them through newInstance,
 * the single place that calls the view model constructor. create() is a static shorthand for the
 * constructor.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.permissions.PermissionHelperWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link PublicationsHubViewModel}
 */
public final class PublicationsHubViewModel_Factory implements Factory<PublicationsHubViewModel> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  private final Provider<ResourcesManager> resourcesManagerProvider;

  private final Provider<PermissionHelperWrapper> permissionHelperWrapperProvider;

  public PublicationsHubViewModel_Factory(Provider<BooksRepository> booksRepositoryProvider,
      Provider<ResourcesManager> resourcesManagerProvider,
      Provider<PermissionHelperWrapper> permissionHelperWrapperProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.permissionHelperWrapperProvider = permissionHelperWrapperProvider;
  }

  /**
   * Providers are queried in constructor-argument order on each call. Whether two calls share the
   * same dependency objects depends on the providers' own scoping, not on this factory.
   */
  @Override
  public PublicationsHubViewModel get() {
    return newInstance(booksRepositoryProvider.get(), resourcesManagerProvider.get(), permissionHelperWrapperProvider.get());
  }

  public static PublicationsHubViewModel_Factory create(
      Provider<BooksRepository> booksRepositoryProvider, Provider<ResourcesManager> resourcesManagerProvider,
      Provider<PermissionHelperWrapper> permissionHelperWrapperProvider) {
    return new PublicationsHubViewModel_Factory(booksRepositoryProvider, resourcesManagerProvider, permissionHelperWrapperProvider);
  }

  /**
   * Also usable on its own when the caller already holds resolved dependencies.
   */
  public static PublicationsHubViewModel newInstance(BooksRepository booksRepository,
      ResourcesManager resourcesManager, PermissionHelperWrapper permissionHelperWrapper) {
    return new PublicationsHubViewModel(booksRepository, resourcesManager, permissionHelperWrapper);
  }
}
