/*
 * Dagger Factory that builds OfflineActionsDataProvider, passing it the PostsDataService taken
 * from the held Provider.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline;

import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfflineActionsDataProvider_Factory implements Factory<OfflineActionsDataProvider> {
  private final Provider<PostsDataService> postsDataServiceProvider;

  public OfflineActionsDataProvider_Factory(Provider<PostsDataService> postsDataServiceProvider) {
    this.postsDataServiceProvider = postsDataServiceProvider;
  }

  @Override
  public OfflineActionsDataProvider get() {
    // Asks the provider for a PostsDataService on each call and builds a new instance every time.
    return newInstance(postsDataServiceProvider.get());
  }

  public static OfflineActionsDataProvider_Factory create(
      Provider<PostsDataService> postsDataServiceProvider) {
    return new OfflineActionsDataProvider_Factory(postsDataServiceProvider);
  }

  /**
   * Builds an instance straight from a given PostsDataService, without going through any Provider.
   */
  public static OfflineActionsDataProvider newInstance(PostsDataService postsDataService) {
    return new OfflineActionsDataProvider(postsDataService);
  }
}
