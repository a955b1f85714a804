/*
 * Builds TranslationController objects for Dagger from four providers: service reachability, the
 * hotzone controller, the app configuration and the AutoTranslationRepository. The providers are
 * stored by create() or the constructor and not called until get(), which asks each for a value
 * and passes the four, in constructor order, to newInstance.
 */
package com.evsanor.pressreader.android.core.translation;

import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranslationController_Factory implements Factory<TranslationController> {
  private final Provider<ServiceReachability> reachabilityServiceProvider;

  /**
   * Kept as a provider like the rest, so the hotzone controller is looked up on each get() call.
   */
  private final Provider<HotzoneController> hotzoneControllerProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<AutoTranslationRepository> autoTranslationRepositoryProvider;

  public TranslationController_Factory(Provider<ServiceReachability> reachabilityServiceProvider,
      Provider<HotzoneController> hotzoneControllerProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<AutoTranslationRepository> autoTranslationRepositoryProvider) {
    this.reachabilityServiceProvider = reachabilityServiceProvider;
    this.hotzoneControllerProvider = hotzoneControllerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.autoTranslationRepositoryProvider = autoTranslationRepositoryProvider;
  }

  @Override
  public TranslationController get() {
    // Builds a new controller on every call; arguments are evaluated left to right, so
    // reachability is fetched first and the translation repository last, and a provider that
    // throws ends the call before the controller is built.
    return newInstance(reachabilityServiceProvider.get(), hotzoneControllerProvider.get(), appConfigurationProvider.get(), autoTranslationRepositoryProvider.get());
  }

  public static TranslationController_Factory create(Provider<ServiceReachability> reachabilityServiceProvider,
      Provider<HotzoneController> hotzoneControllerProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<AutoTranslationRepository> autoTranslationRepositoryProvider) {
    return new TranslationController_Factory(reachabilityServiceProvider, hotzoneControllerProvider, appConfigurationProvider, autoTranslationRepositoryProvider);
  }

  public static TranslationController newInstance(ServiceReachability reachabilityService,
      HotzoneController hotzoneController,
      AppConfiguration appConfiguration,
      AutoTranslationRepository autoTranslationRepository) {
    // Static and free of providers, for code that already holds all four dependencies.
    return new TranslationController(reachabilityService, hotzoneController, appConfiguration, autoTranslationRepository);
  }
}
