/*
 * Assembles the objects that view controllers need and hands them over through field injection.
 * The Builder collects module instances, and build() fills in defaults for the optional ones
 * before constructing the component. The constructor keeps four modules and then calls initialize,
 * which chains Provider objects so that each one reads the providers assigned before it; those
 * wrapped in DoubleCheck create one instance per component and reuse it. Each inject overload
 * forwards to a private helper that writes fields through MembersInjector calls. Most controllers
 * receive the shared ViewModelFactory, which looks view models up by class in a provider map,
 * while two controllers get objects assembled directly.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.DatabaseHelper_Factory;
import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceManager_Factory;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.autodelivery.ui.AutoDeliveryViewController;
import com.evsanor.pressreader.android.core.autodelivery.ui.AutoDeliveryViewController_MembersInjector;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo_Factory;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.configuration.UserSettings_Factory;
import com.evsanor.pressreader.android.core.net.Confirm3DSService_Factory;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource_Factory;
import com.evsanor.pressreader.android.core.net.di.NetModule;
import com.evsanor.pressreader.android.core.net.di.NetModule_ProvideTrialEligibilityServiceFactory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper_Factory;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository_Factory;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewController;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewController_MembersInjector;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.Confirm3DSViewController;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller.Confirm3DSViewController_MembersInjector;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule_ProvidesAnalyticsTrackerFactory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewController;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewController_MembersInjector;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel_Factory;
import com.evsanor.pressreader.android.viewcontroller.AboutViewController;
import com.evsanor.pressreader.android.viewcontroller.AboutViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.ArticleCategoryViewController;
import com.evsanor.pressreader.android.viewcontroller.ArticleCategoryViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.ArticleSimilarViewController;
import com.evsanor.pressreader.android.viewcontroller.ArticleSimilarViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.CollectionViewController;
import com.evsanor.pressreader.android.viewcontroller.CollectionViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.NewsfeedViewController;
import com.evsanor.pressreader.android.viewcontroller.NewsfeedViewController_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.PaymentConfirmationViewController;
import com.evsanor.pressreader.android.viewcontroller.PaymentConfirmationViewController_MembersInjector;
import com.evsanor.pressreader.android.vm.AboutViewVM;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerControllerComponent implements ControllerComponent {
  /**
   * Kept after construction because issueDataSource and aboutViewVM call its module methods
   * directly at injection time, not only through the providers built in initialize.
   */
  private final ServiceModule serviceModule;

  /**
   * Read only by aboutViewVM; the device-management view model reaches this module through the
   * provider built in initialize instead.
   */
  private final CustomViewModelModule customViewModelModule;

  /**
   * Used by injectArticleViewController, which calls the module method on every injection without
   * going through provideAdvertisementFrameworkProvider.
   */
  private final AdvertisementModule advertisementModule;

  /**
   * Supplies the mapper that issueRepository passes in each time it builds a repository.
   */
  private final PaymentFlowModule paymentFlowModule;

  /**
   * Not wrapped in DoubleCheck, so each get() asks the module again; most of the providers below
   * take it as a dependency.
   */
  private Provider<Context> getContextProvider;

  /**
   * Left uncached; within this component its only consumer is the DoubleCheck-wrapped UserSettings
   * provider.
   */
  private Provider<NavigationController> navigationControllerProvider;

  /**
   * Cached per component and shared by AboutViewVM, IssueDataSource, UserSettings, DatabaseHelper
   * and ServiceManager.
   */
  private Provider<GeneralInfo> generalInfoProvider;

  /**
   * Keys are view model classes and values are their providers; ViewModelFactory resolves a
   * requested class through this map.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

  /**
   * One factory per component, so every controller injected here with a view model provider
   * receives the same ViewModelFactory object.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Its only consumer here is autoDeliveryViewModelProvider.
   */
  private Provider<ResourcesManager> provideResourcesManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so the component holds no AutoDeliveryViewModel instance of its
   * own.
   */
  private Provider<AutoDeliveryViewModel> autoDeliveryViewModelProvider;

  private Provider<AppConfiguration> appConfigurationProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  /**
   * Depends on the cached request helper and feeds only subscriptionsRepositoryProvider.
   */
  private Provider<SubscriptionsDataSource> subscriptionsDataSourceProvider;

  /**
   * Cached, so ServiceManager and SubscriptionsRepository receive the same cache object within one
   * component.
   */
  private Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<UserSettings> userSettingsProvider;

  /**
   * Left uncached, but its consumer, subscriptionsRepositoryProvider, is cached.
   */
  private Provider<TrialEligibilityService> provideTrialEligibilityServiceProvider;

  private Provider<XmlNodeToSubscriptionListMapper> xmlNodeToSubscriptionListMapperProvider;

  /**
   * Reached only by injectPaymentConfirmationViewController; being cached, every controller
   * injected by one component shares it.
   */
  private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private Provider<DeviceManagementViewModel> providesDeviceManagementViewModelProvider;

  private Provider<Confirm3DSViewModel> confirm3DSViewModelProvider;

  private Provider<AnalyticsService> providesAnalyticsTrackerProvider;

  private Provider<AdvertisementFramework> provideAdvertisementFrameworkProvider;

  private Provider<ArticlesViewViewModel> articlesViewViewModelProvider;

  /**
   * The four modules not kept as fields (net, articles view, page controller, base core) are
   * consumed only inside initialize.
   */
  private DaggerControllerComponent(ServiceModule serviceModule, NetModule netModule,
      CustomViewModelModule customViewModelModule, AdvertisementModule advertisementModule,
      ArticlesViewModule articlesViewModule, PageControllerModule pageControllerModuleParam,
      PaymentFlowModule paymentFlowModuleParam, BaseCoreModule baseCoreModuleParam) {
    this.advertisementModule = advertisementModule;
    this.customViewModelModule = customViewModelModule;
    this.serviceModule = serviceModule;
    this.paymentFlowModule = paymentFlowModuleParam;
    initialize(serviceModule, netModule, customViewModelModule, advertisementModule, articlesViewModule,
        pageControllerModuleParam, paymentFlowModuleParam, baseCoreModuleParam);

  }

  /**
   * Entry point for creating a component; nothing is built until Builder.build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Built anew on every call instead of being cached; the context comes straight from the module,
   * while the other arguments come from cached providers.
   */
  private IssueDataSource issueDataSource() {
    return ServiceModule_ProvideIssueDataSourceFactory.provideIssueDataSource(serviceModule, appConfigurationProvider.get(), ServiceModule_GetContextFactory.getContext(serviceModule), generalInfoProvider.get(), provideDqRequestHelperProvider.get());
  }

  /**
   * Called once per PaymentConfirmationViewController injection, so each such controller gets its
   * own repository, data source and XmlNodeToIssueAccessStatusMapper.
   */
  private IssueRepository issueRepository() {
    return ServiceModule_ProvideIssueRepositoryFactory.provideIssueRepository(serviceModule, issueDataSource(), PaymentFlowModule_ProvideMapperFactory.provideMapper(paymentFlowModule), new XmlNodeToIssueAccessStatusMapper());
  }

  /**
   * Assembled per AboutViewController injection from the module, bypassing the view model map and
   * ViewModelFactory.
   */
  private AboutViewVM aboutViewVM() {
    return CustomViewModelModule_ProvidesAboutViewModelFactory.providesAboutViewModel(customViewModelModule, ServiceModule_GetContextFactory.getContext(serviceModule), generalInfoProvider.get());
  }

  // View model providers are created before the map that collects them.
  private void initialize(final ServiceModule serviceModule, final NetModule netModuleParam,
      final CustomViewModelModule customViewModelModuleParam,
      final AdvertisementModule advertisementModuleParam,
      final ArticlesViewModule articlesViewModuleParam,
      final PageControllerModule pageControllerModuleParam,
      final PaymentFlowModule paymentFlowModuleParam,
      final BaseCoreModule baseCoreModuleParam) {
    // Both providers are assigned first because ArticlesViewViewModel_Factory.create on the next
    // line captures their current field values; passing one before it is assigned would capture
    // null.
    this.providesAnalyticsTrackerProvider = ArticlesViewModule_ProvidesAnalyticsTrackerFactory.create(articlesViewModuleParam);
    this.provideAdvertisementFrameworkProvider = AdvertisementModule_ProvideAdvertisementFrameworkFactory.create(advertisementModuleParam);
    this.articlesViewViewModelProvider = ArticlesViewViewModel_Factory.create(providesAnalyticsTrackerProvider, provideAdvertisementFrameworkProvider);
    // Must be assigned before the device-management, ResourcesManager, GeneralInfo,
    // AppConfiguration and later providers, since each of them captures this field when created.
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModule);
    this.providesDeviceManagementViewModelProvider = CustomViewModelModule_ProvidesDeviceManagementViewModelFactory.create(customViewModelModuleParam, getContextProvider);
    // The 3DS service factory takes no dependencies, so it is created inline and is not stored in
    // a field.
    this.confirm3DSViewModelProvider = Confirm3DSViewModel_Factory.create(Confirm3DSService_Factory.create());
    // DoubleCheck makes the ResourcesManager a single instance per component, shared by every
    // AutoDeliveryViewModel.
    this.provideResourcesManagerProvider = DoubleCheck.provider(BaseCoreModule_ProvideResourcesManagerFactory.create(baseCoreModuleParam, getContextProvider));
    this.autoDeliveryViewModelProvider = AutoDeliveryViewModel_Factory.create(provideResourcesManagerProvider);
    // The capacity of five matches the five put calls. The raw Provider casts let subtype-specific
    // providers sit in a map typed Provider<ViewModel>. A request for AutoDeliveryViewModel.class,
    // for example, resolves to autoDeliveryViewModelProvider. The EmptyUserInterestsViewModel
    // factory is created inline and is reachable only through this map.
    this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(ArticlesViewViewModel.class, (Provider) articlesViewViewModelProvider).put(DeviceManagementViewModel.class, (Provider) providesDeviceManagementViewModelProvider).put(Confirm3DSViewModel.class, (Provider) confirm3DSViewModelProvider).put(AutoDeliveryViewModel.class, (Provider) autoDeliveryViewModelProvider).put(EmptyUserInterestsViewModel.class, (Provider) EmptyUserInterestsViewModel_Factory.create()).build();
    // Wraps the map provider in DoubleCheck, so the map and the factory are created on the first
    // injection and then reused.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
    // The providers from here to the end of initialize serve non-view-model injections; they still
    // follow the rule that a provider is assigned before any create call that takes it.
    this.generalInfoProvider = DoubleCheck.provider(GeneralInfo_Factory.create(getContextProvider));
    this.appConfigurationProvider = DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));
    this.providesGeneralAppInfoProvider = DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModule));
    this.provideServiceMapperProvider = DoubleCheck.provider(ServiceModule_ProvideServiceMapperFactory.create(serviceModule, getContextProvider));
    // Depends on the context, GeneralAppInfo and ServiceMapper providers assigned just above;
    // moving this line higher would hand it null fields.
    this.provideDqRequestHelperProvider = DoubleCheck.provider(ServiceModule_ProvideDqRequestHelperFactory.create(serviceModule, getContextProvider, providesGeneralAppInfoProvider, provideServiceMapperProvider));
    // Subscription requests go through the cached request helper, so this data source and
    // IssueDataSource share one DqRequestHelper per component.
    this.subscriptionsDataSourceProvider = DoubleCheck.provider(SubscriptionsDataSource_Factory.create(provideDqRequestHelperProvider));
    this.subscriptionsCacheDataSourceProvider = DoubleCheck.provider(SubscriptionsCacheDataSource_Factory.create());
    this.navigationControllerProvider = PageControllerModule_GetFactory.create(pageControllerModuleParam);
    // Needs navigationControllerProvider, which is therefore assigned on the preceding line.
    this.userSettingsProvider = DoubleCheck.provider(UserSettings_Factory.create(getContextProvider, appConfigurationProvider, navigationControllerProvider, generalInfoProvider));
    // Depends on the cached UserSettings, so the UserSettings line must stay above this one.
    this.databaseHelperProvider = DoubleCheck.provider(DatabaseHelper_Factory.create(getContextProvider, userSettingsProvider, generalInfoProvider, appConfigurationProvider));
    // ServiceManager sits at the end of a chain (context, UserSettings, DatabaseHelper), and each
    // link is cached.
    this.serviceManagerProvider = DoubleCheck.provider(ServiceManager_Factory.create(getContextProvider, databaseHelperProvider, generalInfoProvider, appConfigurationProvider, subscriptionsCacheDataSourceProvider));
    // The trial-eligibility service is obtained through ServiceManager, so its provider has to
    // follow serviceManagerProvider.
    this.provideTrialEligibilityServiceProvider = NetModule_ProvideTrialEligibilityServiceFactory.create(netModuleParam, serviceManagerProvider);
    this.xmlNodeToSubscriptionListMapperProvider = DoubleCheck.provider(XmlNodeToSubscriptionListMapper_Factory.create());
    // Assigned last because it gathers five providers created above: data source, cache, trial
    // eligibility, mapper and configuration.
    this.subscriptionsRepositoryProvider = DoubleCheck.provider(SubscriptionsRepository_Factory.create(subscriptionsDataSourceProvider, subscriptionsCacheDataSourceProvider, provideTrialEligibilityServiceProvider, xmlNodeToSubscriptionListMapperProvider, appConfigurationProvider));
  }

  /**
   * The overload is chosen by the argument's static type; each one delegates to a private helper
   * and discards the returned instance.
   */
  @Override
  public void inject(DeviceManagementViewController deviceManagementViewController) {
    injectDeviceManagementViewController(deviceManagementViewController);
  }

  @Override
  public void inject(ArticleViewController articleViewController) {
    injectArticleViewController(articleViewController);
  }

  @Override
  public void inject(ArticleCategoryViewController articleCategoryViewController) {
    injectArticleCategoryViewController(articleCategoryViewController);
  }

  @Override
  public void inject(CollectionViewController collectionViewController) {
    injectCollectionViewController(collectionViewController);
  }

  @Override
  public void inject(ArticleSimilarViewController articleSimilarViewController) {
    injectArticleSimilarViewController(articleSimilarViewController);
  }

  @Override
  public void inject(NewsfeedViewController newsfeedViewController) {
    injectNewsfeedViewController(newsfeedViewController);
  }

  @Override
  public void inject(AboutViewController aboutViewController) {
    injectAboutViewController(aboutViewController);
  }

  @Override
  public void inject(PaymentConfirmationViewController paymentConfirmationViewController) {
    injectPaymentConfirmationViewController(paymentConfirmationViewController);
  }

  @Override
  public void inject(Confirm3DSViewController confirm3DSViewController) {
    injectConfirm3DSViewController(confirm3DSViewController);
  }

  @Override
  public void inject(AutoDeliveryViewController autoDeliveryViewController) {
    injectAutoDeliveryViewController(autoDeliveryViewController);
  }

  @Override
  public void inject(EmptyUserInterestsViewController emptyUserInterestsViewController) {
    injectEmptyUserInterestsViewController(emptyUserInterestsViewController);
  }

  /**
   * Fields are written through the MembersInjector, so the controller must already exist; this
   * component does not create it.
   */
  private DeviceManagementViewController injectDeviceManagementViewController(
      DeviceManagementViewController instance) {
    // get() on the cached provider builds the view model map and factory on first use and reuses
    // them on every later injection.
    DeviceManagementViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private ArticleViewController injectArticleViewController(ArticleViewController instance) {
    ArticleViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    // This path calls the module directly, whereas ArticlesViewViewModel receives its framework
    // through provideAdvertisementFrameworkProvider.
    ArticleViewController_MembersInjector.injectMAdvertisementFramework(instance, AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(advertisementModule));
    return instance;
  }

  private ArticleCategoryViewController injectArticleCategoryViewController(
      ArticleCategoryViewController instance) {
    ArticleCategoryViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private CollectionViewController injectCollectionViewController(
      CollectionViewController instance) {
    CollectionViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private ArticleSimilarViewController injectArticleSimilarViewController(
      ArticleSimilarViewController instance) {
    ArticleSimilarViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private NewsfeedViewController injectNewsfeedViewController(NewsfeedViewController instance) {
    NewsfeedViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private AboutViewController injectAboutViewController(AboutViewController instance) {
    // Unlike the other controllers, this one receives a concrete view model built by aboutViewVM
    // instead of the shared factory.
    AboutViewController_MembersInjector.injectAboutViewModel(instance, aboutViewVM());
    return instance;
  }

  private PaymentConfirmationViewController injectPaymentConfirmationViewController(
      PaymentConfirmationViewController instance) {
    // The issue repository is built per injection, while the subscriptions repository on the next
    // line is the cached per-component instance.
    PaymentConfirmationViewController_MembersInjector.injectMIssueRepository(instance, issueRepository());
    PaymentConfirmationViewController_MembersInjector.injectMSubscriptionsRepository(instance, subscriptionsRepositoryProvider.get());
    return instance;
  }

  private Confirm3DSViewController injectConfirm3DSViewController(Confirm3DSViewController instance) {
    // Confirm3DSViewModel is reached through the factory's map entry, backed by
    // confirm3DSViewModelProvider.
    Confirm3DSViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private AutoDeliveryViewController injectAutoDeliveryViewController(
      AutoDeliveryViewController instance) {
    // AutoDeliveryViewModel comes from the map, and with it the per-component ResourcesManager.
    AutoDeliveryViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private EmptyUserInterestsViewController injectEmptyUserInterestsViewController(
      EmptyUserInterestsViewController instance) {
    // The only path to EmptyUserInterestsViewModel is its inline factory inside the view model
    // map.
    EmptyUserInterestsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Each setter rejects null and returns the same Builder, so calls can be chained in any order
   * before build().
   */
  public static final class Builder {
    /**
     * Required; build() fails if it is never set.
     */
    private ServiceModule serviceModule;

    private NetModule netModule;

    private CustomViewModelModule customViewModelModule;

    /**
     * Required; build() fails if it is never set.
     */
    private AdvertisementModule advertisementModule;

    private ArticlesViewModule articlesViewModule;

    private PageControllerModule pageControllerModule;

    private PaymentFlowModule paymentFlowModule;

    private BaseCoreModule baseCoreModule;

    private Builder() {
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module fails
      // here, at the setter, and not later in build().
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder customViewModelModule(CustomViewModelModule customViewModelModule) {
      this.customViewModelModule = Preconditions.checkNotNull(customViewModelModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder articleLayoutManagerModule(ArticleLayoutManagerModule articleLayoutManagerModule) {
      // The argument is null-checked but not stored; no field or provider in this component uses
      // it.
      Preconditions.checkNotNull(articleLayoutManagerModule);
      return this;
    }

    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      this.advertisementModule = Preconditions.checkNotNull(advertisementModule);
      return this;
    }

    public Builder articlesViewModule(ArticlesViewModule articlesViewModule) {
      this.articlesViewModule = Preconditions.checkNotNull(articlesViewModule);
      return this;
    }

    public Builder pageControllerModule(PageControllerModule pageControllerModule) {
      this.pageControllerModule = Preconditions.checkNotNull(pageControllerModule);
      return this;
    }

    public Builder paymentFlowModule(PaymentFlowModule paymentFlowModule) {
      this.paymentFlowModule = Preconditions.checkNotNull(paymentFlowModule);
      return this;
    }

    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      this.baseCoreModule = Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    /**
     * Calling build() twice on one Builder yields two components that share the same module
     * objects, including any defaults created by the first call, but keep separate DoubleCheck
     * caches.
     */
    public ControllerComponent build() {
      // checkBuilderRequirement throws IllegalStateException when the module was never set; this
      // module has no default.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // Optional modules that were not supplied are replaced by an instance made with the
      // no-argument constructor, and the default is stored back into the Builder field.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (customViewModelModule == null) {
        this.customViewModelModule = new CustomViewModelModule();
      }
      // The second required module; like serviceModule, it cannot be defaulted here.
      Preconditions.checkBuilderRequirement(advertisementModule, AdvertisementModule.class);
      if (articlesViewModule == null) {
        this.articlesViewModule = new ArticlesViewModule();
      }
      if (pageControllerModule == null) {
        this.pageControllerModule = new PageControllerModule();
      }
      if (paymentFlowModule == null) {
        this.paymentFlowModule = new PaymentFlowModule();
      }
      if (baseCoreModule == null) {
        this.baseCoreModule = new BaseCoreModule();
      }
      // At this point all eight modules are non-null, which the constructor and initialize rely
      // on.
      return new DaggerControllerComponent(serviceModule, netModule, customViewModelModule, advertisementModule, articlesViewModule, pageControllerModule, paymentFlowModule, baseCoreModule);
    }
  }
}
