/*
 * Fills the advertisementViewBuilder field of an ArticleDetailsView with an AdvertisementFramework
 * taken from a Provider. The provider is kept from construction, and each injectMembers call asks
 * it for one value and hands that to the static injector, which assigns the field directly, so the
 * field must stay reachable from this package.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailsView_MembersInjector implements MembersInjector<ArticleDetailsView> {
  private final Provider<AdvertisementFramework> advertisementViewBuilderProvider;

  public ArticleDetailsView_MembersInjector(
      Provider<AdvertisementFramework> advertisementViewBuilderProvider) {
    this.advertisementViewBuilderProvider = advertisementViewBuilderProvider;
  }

  public static MembersInjector<ArticleDetailsView> create(
      Provider<AdvertisementFramework> advertisementViewBuilderProvider) {
    return new ArticleDetailsView_MembersInjector(advertisementViewBuilderProvider);
  }

  @Override
  public void injectMembers(ArticleDetailsView instance) {
    injectAdvertisementViewBuilder(instance, advertisementViewBuilderProvider.get());
  }

  public static void injectAdvertisementViewBuilder(ArticleDetailsView instance,
      AdvertisementFramework advertisementViewBuilder) {
    instance.advertisementViewBuilder = advertisementViewBuilder;
  }
}
