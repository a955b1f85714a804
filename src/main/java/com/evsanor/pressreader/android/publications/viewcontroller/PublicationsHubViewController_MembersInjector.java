/*
 * Fills two fields of an existing PublicationsHubViewController: advertisementViewBuilder with an
 * AdvertisementFramework and viewModelProvider with a ViewModelProvider.Factory. The constructor
 * and create keep the providers. injectMembers reads each provider once and passes the result to a
 * static setter that assigns the field.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsHubViewController_MembersInjector implements MembersInjector<PublicationsHubViewController> {
  private final Provider<AdvertisementFramework> advertisementViewBuilderProvider;

  private final Provider<Factory> viewModelProvider;

  public PublicationsHubViewController_MembersInjector(
      Provider<AdvertisementFramework> advertisementViewBuilderProvider,
      Provider<Factory> viewModelProvider) {
    this.advertisementViewBuilderProvider = advertisementViewBuilderProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PublicationsHubViewController> create(
      Provider<AdvertisementFramework> advertisementViewBuilderProvider,
      Provider<Factory> viewModelProvider) {
    return new PublicationsHubViewController_MembersInjector(advertisementViewBuilderProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(PublicationsHubViewController instance) {
    injectAdvertisementViewBuilder(instance, advertisementViewBuilderProvider.get());
    injectViewModelProvider(instance, viewModelProvider.get());
  }

  /**
   * The field type is AdvertisementFramework. The setter accepts any instance, null included, and
   * assigns it as given.
   */
  public static void injectAdvertisementViewBuilder(PublicationsHubViewController instance,
      AdvertisementFramework advertisementViewBuilder) {
    instance.advertisementViewBuilder = advertisementViewBuilder;
  }

  /**
   * Uses the same direct assignment as above, so both fields must stay non-private.
   */
  public static void injectViewModelProvider(PublicationsHubViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
