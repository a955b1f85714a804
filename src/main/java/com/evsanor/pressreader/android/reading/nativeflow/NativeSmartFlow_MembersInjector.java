/*
 * Fills three fields of a NativeSmartFlow: the preview layout manager, the advertisement framework
 * and the app configuration. Each value comes from its own Provider kept since construction;
 * injectMembers fetches all three and assigns them through the static inject methods, which write
 * the fields directly and can also be called one at a time. Assignment runs layout manager,
 * advertisement, configuration, and nothing here checks for null values.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class NativeSmartFlow_MembersInjector implements MembersInjector<NativeSmartFlow> {
  private final Provider<ArticlePreviewLayoutManager> mArticlePreviewLayoutManagerProvider;

  private final Provider<AdvertisementFramework> mAdvertisementViewBuilderProvider;

  private final Provider<AppConfiguration> mAppConfigurationProvider;

  public NativeSmartFlow_MembersInjector(
      Provider<ArticlePreviewLayoutManager> mArticlePreviewLayoutManagerProvider,
      Provider<AdvertisementFramework> mAdvertisementViewBuilderProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    this.mArticlePreviewLayoutManagerProvider = mArticlePreviewLayoutManagerProvider;
    this.mAdvertisementViewBuilderProvider = mAdvertisementViewBuilderProvider;
    this.mAppConfigurationProvider = mAppConfigurationProvider;
  }

  /**
   * Static factory that just calls the constructor with the three providers in the same order.
   */
  public static MembersInjector<NativeSmartFlow> create(
      Provider<ArticlePreviewLayoutManager> mArticlePreviewLayoutManagerProvider,
      Provider<AdvertisementFramework> mAdvertisementViewBuilderProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    return new NativeSmartFlow_MembersInjector(
        mArticlePreviewLayoutManagerProvider,
        mAdvertisementViewBuilderProvider,
        mAppConfigurationProvider);
  }

  @Override
  public void injectMembers(NativeSmartFlow instance) {
    // Each provider is asked once per injectMembers call, so whether two instances share an object
    // depends on what the provider returns.
    injectMArticlePreviewLayoutManager(instance, mArticlePreviewLayoutManagerProvider.get());
    injectMAdvertisementViewBuilder(instance, mAdvertisementViewBuilderProvider.get());
    injectMAppConfiguration(instance, mAppConfigurationProvider.get());
  }

  /**
   * The qualifier records that the layout manager value belongs to the binding named
   * UiLayoutManager.
   */
  @Named("UiLayoutManager")
  public static void injectMArticlePreviewLayoutManager(NativeSmartFlow instance,
      ArticlePreviewLayoutManager mArticlePreviewLayoutManager) {
    instance.mArticlePreviewLayoutManager = mArticlePreviewLayoutManager;
  }

  public static void injectMAdvertisementViewBuilder(NativeSmartFlow instance,
      AdvertisementFramework mAdvertisementViewBuilder) {
    instance.mAdvertisementViewBuilder = mAdvertisementViewBuilder;
  }

  public static void injectMAppConfiguration(NativeSmartFlow instance,
      AppConfiguration mAppConfiguration) {
    instance.mAppConfiguration = mAppConfiguration;
  }
}
