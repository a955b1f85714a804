/*
 * Wires the objects that a NewspaperView needs and sets them on the view. A Builder collects the
 * module instances, insists on the advertisement and service modules, and creates defaults for the
 * rest. build() hands them to the constructor, which keeps two modules for later use and calls
 * initialize() to chain the providers. Providers wrapped in DoubleCheck build their value once and
 * then return that same value, so every inject call on one component shares the app configuration,
 * request helper and radio repository. inject() reads those cached values and builds a fresh
 * ArticlesViewViewModel each time.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.NewspaperView_MembersInjector;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper;
import com.evsanor.pressreader.android.radio.net.RadioRepository;
import com.evsanor.pressreader.android.radio.v2.di.RadioMapperModule;
import com.evsanor.pressreader.android.radio.v2.di.RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory;
import com.evsanor.pressreader.android.radio.v2.di.RadioNetworkModule;
import com.evsanor.pressreader.android.radio.v2.di.RadioNetworkModule_ProvidesRadioRepositoryFactory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule_ProvidesAnalyticsTrackerFactory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNewspaperViewComponent implements NewspaperViewComponent {
  /**
   * Unlike the fields below, this provider is not wrapped in DoubleCheck, so it does not cache by
   * itself; the cached providers that depend on it read it only when they first build their own
   * value.
   */
  private Provider<Context> getContextProvider;

  private Provider<AppConfiguration> appConfigurationProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  private Provider<XmlNodeToRadioItemMapper> providesXmlNodeToRadioItemMapperProvider;

  private Provider<RadioRepository> providesRadioRepositoryProvider;

  /**
   * These two modules are kept as plain fields rather than providers because
   * articlesViewViewModel() calls the static module methods on them directly each time.
   */
  private final ArticlesViewModule articlesViewModule;

  private final AdvertisementModule advertisementModule;

  /**
   * Receives modules that Builder.build() has already checked or defaulted, so none of them is
   * null here.
   */
  private DaggerNewspaperViewComponent(AdvertisementModule advertisementModuleParam, ArticlesViewModule articlesViewModuleParam, ServiceModule serviceModuleParam, RadioNetworkModule radioNetworkModuleParam, RadioMapperModule radioMapperModuleParam) {
    this.articlesViewModule = articlesViewModuleParam;
    this.advertisementModule = advertisementModuleParam;
    initialize(advertisementModuleParam, articlesViewModuleParam, serviceModuleParam, radioNetworkModuleParam, radioMapperModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached, so each injected NewspaperView gets its own view model, built from whatever
   * the analytics tracker and advertisement framework module methods return on that call.
   */
  private ArticlesViewViewModel articlesViewViewModel() {
    return new ArticlesViewViewModel(ArticlesViewModule_ProvidesAnalyticsTrackerFactory.providesAnalyticsTracker(articlesViewModule), AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(advertisementModule));
  }

  /**
   * Each provider must be assigned before a later line passes it on as a dependency: the request
   * helper takes the context, general info and service mapper providers, and the radio repository
   * then takes the request helper. No object is built here; the values are created on the first
   * get().
   */
  private void initialize(final AdvertisementModule advertisementModuleParam, final ArticlesViewModule articlesViewModuleParam, final ServiceModule serviceModuleParam, final RadioNetworkModule radioNetworkModuleParam, final RadioMapperModule radioMapperModuleParam) {
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);
    this.appConfigurationProvider = DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));
    this.providesGeneralAppInfoProvider = DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));
    this.provideServiceMapperProvider = DoubleCheck.provider(ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));
    this.provideDqRequestHelperProvider = DoubleCheck.provider(ServiceModule_ProvideDqRequestHelperFactory.create(serviceModuleParam, getContextProvider, providesGeneralAppInfoProvider, provideServiceMapperProvider));
    this.providesXmlNodeToRadioItemMapperProvider = DoubleCheck.provider(RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory.create(radioMapperModuleParam));
    this.providesRadioRepositoryProvider = DoubleCheck.provider(RadioNetworkModule_ProvidesRadioRepositoryFactory.create(radioNetworkModuleParam, provideDqRequestHelperProvider, providesXmlNodeToRadioItemMapperProvider));
  }

  @Override
  public void inject(NewspaperView newspaperView) {
    injectNewspaperView(newspaperView);
  }

  /**
   * The first two get() calls return the values cached for the whole component, while the view
   * model is new on every call; the same instance that was passed in is returned.
   */
  private NewspaperView injectNewspaperView(NewspaperView instance) {
    NewspaperView_MembersInjector.injectMAppConfiguration(instance, appConfigurationProvider.get());
    NewspaperView_MembersInjector.injectMRadioRepository(instance, providesRadioRepositoryProvider.get());
    NewspaperView_MembersInjector.injectMViewModel(instance, articlesViewViewModel());
    return instance;
  }

  /**
   * Holds module instances until build(). Each setter rejects null at once, so a module that is
   * still missing can only be caught by the checks in build().
   */
  public static final class Builder {
    private AdvertisementModule advertisementModule;

    private ArticlesViewModule articlesViewModule;

    private ServiceModule serviceModule;

    private RadioNetworkModule radioNetworkModule;

    private RadioMapperModule radioMapperModule;

    private Builder() {
    }

    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      this.advertisementModule = Preconditions.checkNotNull(advertisementModule);
      return this;
    }

    public Builder articlesViewModule(ArticlesViewModule articlesViewModule) {
      this.articlesViewModule = Preconditions.checkNotNull(articlesViewModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder radioNetworkModule(RadioNetworkModule radioNetworkModule) {
      this.radioNetworkModule = Preconditions.checkNotNull(radioNetworkModule);
      return this;
    }

    public Builder radioMapperModule(RadioMapperModule radioMapperModule) {
      this.radioMapperModule = Preconditions.checkNotNull(radioMapperModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      // The argument is still checked for null even though it is then dropped.
      Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    /**
     * The advertisement and service modules have no default, and checkBuilderRequirement throws if
     * either setter was never called. The article view, radio network and radio mapper modules
     * fall back to new instances made with no-argument constructors. Calling build() again reuses
     * the same module objects in a new component.
     */
    public NewspaperViewComponent build() {
      Preconditions.checkBuilderRequirement(advertisementModule, AdvertisementModule.class);
      if (articlesViewModule == null) {
        this.articlesViewModule = new ArticlesViewModule();
      }
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      if (radioNetworkModule == null) {
        this.radioNetworkModule = new RadioNetworkModule();
      }
      if (radioMapperModule == null) {
        this.radioMapperModule = new RadioMapperModule();
      }
      return new DaggerNewspaperViewComponent(advertisementModule, articlesViewModule, serviceModule, radioNetworkModule, radioMapperModule);
    }
  }
}
