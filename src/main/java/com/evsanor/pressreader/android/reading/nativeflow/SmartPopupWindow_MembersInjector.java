/*
 * Fills the collections data service and app configuration fields of a SmartPopupWindow from two
 * Providers held since construction. injectMembers pulls one value from each and passes it to a
 * static setter that writes the field directly; the setters can also be called on their own.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartPopupWindow_MembersInjector implements MembersInjector<SmartPopupWindow> {
  private final Provider<CollectionsDataService> mCollectionsServiceProvider;

  private final Provider<AppConfiguration> mAppConfigurationProvider;

  public SmartPopupWindow_MembersInjector(
      Provider<CollectionsDataService> mCollectionsServiceProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    this.mCollectionsServiceProvider = mCollectionsServiceProvider;
    this.mAppConfigurationProvider = mAppConfigurationProvider;
  }

  /**
   * Factory that just calls the constructor.
   */
  public static MembersInjector<SmartPopupWindow> create(
      Provider<CollectionsDataService> mCollectionsServiceProvider,
      Provider<AppConfiguration> mAppConfigurationProvider) {
    return new SmartPopupWindow_MembersInjector(
        mCollectionsServiceProvider, mAppConfigurationProvider);
  }

  @Override
  public void injectMembers(SmartPopupWindow instance) {
    // The collections service is assigned before the configuration; neither value is checked, so a
    // null from a provider ends up in the field.
    injectMCollectionsService(instance, mCollectionsServiceProvider.get());
    injectMAppConfiguration(instance, mAppConfigurationProvider.get());
  }

  public static void injectMCollectionsService(SmartPopupWindow instance,
      CollectionsDataService mCollectionsService) {
    instance.mCollectionsService = mCollectionsService;
  }

  public static void injectMAppConfiguration(SmartPopupWindow instance,
      AppConfiguration mAppConfiguration) {
    instance.mAppConfiguration = mAppConfiguration;
  }
}
