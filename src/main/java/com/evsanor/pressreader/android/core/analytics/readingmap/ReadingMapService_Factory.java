/*
 * Supplies ReadingMapService instances to Dagger, taking a ReadArticlesApi from the injected
 * provider. get and newInstance each build a new service on every call.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.net.ReadArticlesApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReadingMapService_Factory implements Factory<ReadingMapService> {
  private final Provider<ReadArticlesApi> apiProvider;

  public ReadingMapService_Factory(Provider<ReadArticlesApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ReadingMapService get() {
    return newInstance(apiProvider.get());
  }

  public static ReadingMapService_Factory create(Provider<ReadArticlesApi> apiProvider) {
    return new ReadingMapService_Factory(apiProvider);
  }

  public static ReadingMapService newInstance(ReadArticlesApi api) {
    return new ReadingMapService(api);
  }
}
