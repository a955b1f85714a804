/*
 * Builds RadioViewModel instances for Dagger from three providers: a RadioServiceConnection, a
 * ServiceManager and a ReadingMapHelper. get pulls one value from each provider on every call and
 * passes them to newInstance, so each call constructs a new view model. The static create and
 * newInstance let callers obtain the factory or a view model without calling the constructor
 * themselves.
 */
package com.evsanor.pressreader.android.radio.v2.viewmodel;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.radio.v2.service.RadioServiceConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioViewModel_Factory implements Factory<RadioViewModel> {
  private final Provider<RadioServiceConnection> serviceConnectionProvider;

  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<ReadingMapHelper> readingMapHelperProvider;

  public RadioViewModel_Factory(Provider<RadioServiceConnection> serviceConnectionProvider,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<ReadingMapHelper> readingMapHelperProvider) {
    this.serviceConnectionProvider = serviceConnectionProvider;
    this.serviceManagerProvider = serviceManagerProvider;
    this.readingMapHelperProvider = readingMapHelperProvider;
  }

  @Override
  public RadioViewModel get() {
    // Arguments are evaluated left to right before newInstance runs, so a provider that throws
    // aborts the call before any RadioViewModel is constructed.
    return newInstance(serviceConnectionProvider.get(), serviceManagerProvider.get(), readingMapHelperProvider.get());
  }

  public static RadioViewModel_Factory create(
      Provider<RadioServiceConnection> serviceConnectionProvider,
      Provider<ServiceManager> serviceManagerProvider,
      Provider<ReadingMapHelper> readingMapHelperProvider) {
    return new RadioViewModel_Factory(serviceConnectionProvider, serviceManagerProvider, readingMapHelperProvider);
  }

  public static RadioViewModel newInstance(RadioServiceConnection serviceConnection,
      ServiceManager serviceManager, ReadingMapHelper readingMapHelper) {
    return new RadioViewModel(serviceConnection, serviceManager, readingMapHelper);
  }
}
