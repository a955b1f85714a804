/*
 * Builds the dependency graph for the radio feature and injects it into the radio screen
 * controller and the radio service. Builder supplies a default for every module except
 * ServiceModule. initialize then wires the providers in dependency order, giving each one the
 * providers it needs. Providers wrapped in DoubleCheck create their object once per component and
 * return that same object on every later get; the others run their factory again on each request.
 * The two inject methods read from these providers, so every injected field gets the component's
 * shared factory or repository.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.di.AdvertisementModule;
import com.evsanor.pressreader.android.di.BaseCoreModule;
import com.evsanor.pressreader.android.di.ServiceModule;
import com.evsanor.pressreader.android.di.ServiceModule_GetContextFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideDqRequestHelperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideServiceMapperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvidesGeneralAppInfoFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory_Factory;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.radio.v2.service.RadioService;
import com.evsanor.pressreader.android.radio.v2.service.RadioServiceConnection;
import com.evsanor.pressreader.android.radio.v2.service.RadioService_MembersInjector;
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewController;
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewController_MembersInjector;
import com.evsanor.pressreader.android.radio.v2.viewmodel.RadioViewModel;
import com.evsanor.pressreader.android.radio.v2.viewmodel.RadioViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerRadioComponent implements RadioComponent {
  /**
   * Used by both the service connection and the service mapper providers, so it is created first.
   */
  private Provider<Context> getContextProvider;

  private Provider<ServiceManager> providesServiceManagerProvider;

  private Provider<ReadingMapHelper> provideReadingMapHelperProvider;

  private Provider<RadioServiceConnection> providesRadioServiceConnectionProvider;

  /**
   * Not wrapped in DoubleCheck, so every request builds a new RadioViewModel.
   */
  private Provider<RadioViewModel> radioViewModelProvider;

  /**
   * Gives ViewModelFactory a one-entry map from RadioViewModel.class to its provider.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  private Provider<XmlNodeToRadioItemMapper> providesXmlNodeToRadioItemMapperProvider;

  private Provider<RadioRepository> providesRadioRepositoryProvider;

  /**
   * Private, so instances come only from Builder.build, which has already filled in any missing
   * optional modules.
   */
  private DaggerRadioComponent(
      RadioModule radioModuleParam,
      ServiceModule serviceModuleParam,
      RadioMapperModule radioMapperModuleParam,
      RadioNetworkModule radioNetworkModuleParam) {

    initialize(radioModuleParam, serviceModuleParam, radioMapperModuleParam, radioNetworkModuleParam);
  }

  /**
   * The starting point for building a component; ServiceModule is the only module that must be set
   * before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each field is assigned only after every provider passed into it, because
   * factories keep the provider references they are given, and a field still null at that point
   * would stay null inside them.
   */
  private void initialize(
      final RadioModule radioModuleParam,
      final ServiceModule serviceModuleParam,
      final RadioMapperModule radioMapperModuleParam,
      final RadioNetworkModule radioNetworkModuleParam) {
    // Not memoized, so each get asks the service module for the context again.
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);
    this.providesRadioServiceConnectionProvider =
        RadioModule_ProvidesRadioServiceConnectionFactory.create(radioModuleParam, getContextProvider);
    this.providesServiceManagerProvider =
        RadioModule_ProvidesServiceManagerFactory.create(radioModuleParam);
    this.provideReadingMapHelperProvider =
        RadioModule_ProvideReadingMapHelperFactory.create(radioModuleParam);
    this.radioViewModelProvider =
        RadioViewModel_Factory.create(
            providesRadioServiceConnectionProvider, providesServiceManagerProvider, provideReadingMapHelperProvider);
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(RadioViewModel.class, (Provider) radioViewModelProvider)
            .build();

    // DoubleCheck memoizes, so one ViewModelFactory serves every RadioViewController injected by
    // this component.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Memoized, so the request helper and every later get in this component share one app info
    // object.
    this.providesGeneralAppInfoProvider =
        DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));
    this.provideServiceMapperProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));
    // The request helper is built from the single app info and service mapper instances created
    // just above.
    this.provideDqRequestHelperProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideDqRequestHelperFactory.create(
                serviceModuleParam,
                getContextProvider,
                providesGeneralAppInfoProvider,
                provideServiceMapperProvider));
    // One mapper per component, shared by the repository.
    this.providesXmlNodeToRadioItemMapperProvider =
        DoubleCheck.provider(
            RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory.create(radioMapperModuleParam));
    // The repository, and through it the request helper and the XML mapper, exist once per
    // component.
    this.providesRadioRepositoryProvider =
        DoubleCheck.provider(
            RadioNetworkModule_ProvidesRadioRepositoryFactory.create(
                radioNetworkModuleParam, provideDqRequestHelperProvider, providesXmlNodeToRadioItemMapperProvider));
  }

  @Override
  public void inject(RadioViewController radioViewController) {
    injectRadioViewController(radioViewController);
  }

  @Override
  public void inject(RadioService radioService) {
    injectRadioService(radioService);
  }

  private RadioViewController injectRadioViewController(RadioViewController instance) {
    RadioViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private RadioService injectRadioService(RadioService instance) {
    // Every RadioService injected by this component gets the same repository.
    RadioService_MembersInjector.injectRadioRepository(instance, providesRadioRepositoryProvider.get());
    return instance;
  }

  /**
   * Each setter rejects null with a NullPointerException, and calling a setter twice keeps the
   * last module.
   */
  public static final class Builder {
    private RadioMapperModule radioMapperModule;

    private RadioModule radioModule;

    private RadioNetworkModule radioNetworkModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    public Builder radioModule(RadioModule radioModule) {
      this.radioModule = Preconditions.checkNotNull(radioModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder radioMapperModule(RadioMapperModule radioMapperModule) {
      this.radioMapperModule = Preconditions.checkNotNull(radioMapperModule);
      return this;
    }

    public Builder radioNetworkModule(RadioNetworkModule radioNetworkModule) {
      this.radioNetworkModule = Preconditions.checkNotNull(radioNetworkModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     only checks its argument for null.
     */
    @Deprecated
    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      Preconditions.checkNotNull(advertisementModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     only checks its argument for null.
     */
    @Deprecated
    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    /**
     * RadioModule, RadioMapperModule and RadioNetworkModule fall back to new default instances,
     * but a missing ServiceModule makes checkBuilderRequirement throw an IllegalStateException.
     */
    public RadioComponent build() {
      if (radioModule == null) {
        this.radioModule = new RadioModule();
      }
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      if (radioMapperModule == null) {
        this.radioMapperModule = new RadioMapperModule();
      }
      if (radioNetworkModule == null) {
        this.radioNetworkModule = new RadioNetworkModule();
      }
      return new DaggerRadioComponent(radioModule, serviceModule, radioMapperModule, radioNetworkModule);
    }
  }
}
