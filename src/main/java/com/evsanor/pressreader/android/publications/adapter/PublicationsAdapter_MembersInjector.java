/*
 * Sets the one injected field of a PublicationsAdapter from a Provider, either through
 * injectMembers or through the static setter.
 */
package com.evsanor.pressreader.android.publications.adapter;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields of {@link PublicationsAdapter}, in the form Dagger generates.
 */
public final class PublicationsAdapter_MembersInjector implements MembersInjector<PublicationsAdapter> {
  private final Provider<AdvertisementFramework> advertisementViewBuilderProvider;

  public PublicationsAdapter_MembersInjector(Provider<AdvertisementFramework> advertisementViewBuilderProvider) {
    this.advertisementViewBuilderProvider = advertisementViewBuilderProvider;
  }

  public static MembersInjector<PublicationsAdapter> create(Provider<AdvertisementFramework> advertisementViewBuilderProvider) {
    return new PublicationsAdapter_MembersInjector(advertisementViewBuilderProvider);
  }

  @Override
  public void injectMembers(PublicationsAdapter instance) {
    // The provider is asked again on each injection, so whether adapters share one framework
    // depends on its binding.
    injectAdvertisementViewBuilder(instance, advertisementViewBuilderProvider.get());
  }

  public static void injectAdvertisementViewBuilder(PublicationsAdapter instance, AdvertisementFramework advertisementViewBuilder) {
    // Writes the field directly, so advertisementViewBuilder must stay non-private and visible in
    // this package.
    instance.advertisementViewBuilder = advertisementViewBuilder;
  }
}
