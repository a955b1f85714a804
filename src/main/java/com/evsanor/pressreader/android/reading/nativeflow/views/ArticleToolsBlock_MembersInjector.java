/*
 * Dagger MembersInjector that fills ArticleToolsBlock's three injected fields from providers.
 * injectMembers takes one fresh value from each provider per call and hands it to a static setter.
 * The setters write the fields directly, which works because they are package-private and live in
 * the same package.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleToolsBlock_MembersInjector implements MembersInjector<ArticleToolsBlock> {
  private final Provider<CollectionsDataService> mCollectionsServiceProvider;

  private final Provider<AppConfiguration> configProvider;

  private final Provider<UserSettings> mUserSettingsProvider;

  public ArticleToolsBlock_MembersInjector(
      Provider<CollectionsDataService> mCollectionsServiceProvider,
      Provider<AppConfiguration> configProvider,
      Provider<UserSettings> mUserSettingsProvider) {
    this.mCollectionsServiceProvider = mCollectionsServiceProvider;
    this.configProvider = configProvider;
    this.mUserSettingsProvider = mUserSettingsProvider;
  }

  /**
   * Factory that the component uses to build the injector from its providers.
   */
  public static MembersInjector<ArticleToolsBlock> create(
      Provider<CollectionsDataService> mCollectionsServiceProvider,
      Provider<AppConfiguration> configProvider,
      Provider<UserSettings> mUserSettingsProvider) {
    return new ArticleToolsBlock_MembersInjector(
        mCollectionsServiceProvider, configProvider, mUserSettingsProvider);
  }

  /**
   * Each call fetches from the providers again, so any scoping of the values depends on the
   * providers that were passed in.
   */
  @Override
  public void injectMembers(ArticleToolsBlock instance) {
    injectMCollectionsService(instance, mCollectionsServiceProvider.get());
    injectConfig(instance, configProvider.get());
    injectMUserSettings(instance, mUserSettingsProvider.get());
  }

  /**
   * Assigns the field directly. It can also be used on its own to inject just this one dependency.
   */
  public static void injectMCollectionsService(
      ArticleToolsBlock instance, CollectionsDataService mCollectionsService) {
    instance.mCollectionsService = mCollectionsService;
  }

  public static void injectConfig(ArticleToolsBlock instance, AppConfiguration config) {
    instance.config = config;
  }

  public static void injectMUserSettings(ArticleToolsBlock instance, UserSettings mUserSettings) {
    instance.mUserSettings = mUserSettings;
  }
}
