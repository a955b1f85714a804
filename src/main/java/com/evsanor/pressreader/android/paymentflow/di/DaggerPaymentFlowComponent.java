/*
 * Wires the payment flow's object graph by turning the supplied modules into providers, shares
 * most data sources, repositories and configuration objects once per component, and hands view
 * models to two payment screens. Construction goes through Builder, which requires a ServiceModule
 * and supplies default instances of the other three modules, then calls initialize, which links
 * every provider in dependency order without building any provided object yet. At injection time
 * PremiumLandingViewController receives a PaymentViewModel assembled directly by
 * paymentViewModel(), while PaymentOptionsViewController receives the shared ViewModelFactory,
 * whose map reaches the same kind of view model through paymentViewModelProvider. Both paths draw
 * on the same memoized repositories and configuration objects held in the provider fields.
 */
package com.evsanor.pressreader.android.paymentflow.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.DatabaseHelper_Factory;
import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceManager_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo_Factory;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.configuration.UserSettings_Factory;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService_Factory;
import com.evsanor.pressreader.android.core.net.datasource.InAppDataSource;
import com.evsanor.pressreader.android.core.net.datasource.InAppDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.IssueDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToIssueAccessStatusMapper_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper_Factory;
import com.evsanor.pressreader.android.core.net.repository.IssueRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository_Factory;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository_Factory;
import com.evsanor.pressreader.android.di.BaseCoreModule;
import com.evsanor.pressreader.android.di.BaseCoreModule_ProvideResourcesManagerFactory;
import com.evsanor.pressreader.android.di.PageControllerModule;
import com.evsanor.pressreader.android.di.PageControllerModule_GetFactory;
import com.evsanor.pressreader.android.di.PaymentFlowModule;
import com.evsanor.pressreader.android.di.PaymentFlowModule_ProvideBillingServiceFacadeFactory;
import com.evsanor.pressreader.android.di.PaymentFlowModule_ProvideMapperFactory;
import com.evsanor.pressreader.android.di.ServiceModule;
import com.evsanor.pressreader.android.di.ServiceModule_GetContextFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideDqRequestHelperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideIssueDataSourceFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideIssueRepositoryFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideServiceMapperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvidesGeneralAppInfoFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory_Factory;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.paymentflow.PaymentViewModel;
import com.evsanor.pressreader.android.paymentflow.PaymentViewModel_Factory;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PaymentOptionsViewController;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PaymentOptionsViewController_MembersInjector;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController;
import com.evsanor.pressreader.android.paymentflow.viewcontroller.PremiumLandingViewController_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The unchecked and raw-type suppressions cover the raw Provider cast used when the view model map
 * is filled in initialize.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPaymentFlowComponent implements PaymentFlowComponent {
  // Not wrapped in DoubleCheck, so each get() asks serviceModule for the context again; nearly
  // every other provider below is built on top of it.
  private Provider<Context> getContextProvider;

  private Provider<AppConfiguration> appConfigurationProvider;

  private Provider<GeneralInfo> generalInfoProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  private Provider<SubscriptionsDataSource> subscriptionsDataSourceProvider;

  private Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

  // Unscoped NavigationController source from PageControllerModule; its only consumer is the
  // UserSettings factory.
  private Provider<NavigationController> getProvider;

  private Provider<UserSettings> userSettingsProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  // Unscoped, so each get() yields a new TrialEligibilityService, though every one of them wraps
  // the single memoized ServiceManager.
  private Provider<TrialEligibilityService> trialEligibilityServiceProvider;

  private Provider<XmlNodeToSubscriptionListMapper> xmlNodeToSubscriptionListMapperProvider;

  private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private Provider<UserDataSource> userDataSourceProvider;

  private Provider<DqResponseCache> dqResponseCacheProvider;

  private Provider<XmlNodeToUserSocialProfileMapper> xmlNodeToUserSocialProfileMapperProvider;

  private Provider<XmlNodeToUserProfileSparseArray> xmlNodeToUserProfileSparseArrayProvider;

  private Provider<XmlNodeToUpdateAccountStatusCCMapper> xmlNodeToUpdateAccountStatusCCMapperProvider;

  private Provider<UserProfileRepository> userProfileRepositoryProvider;

  private Provider<InAppDataSource> inAppDataSourceProvider;

  private Provider<ResourcesManager> provideResourcesManagerProvider;

  private Provider<IssueDataSource> provideIssueDataSourceProvider;

  private Provider<XmlNodeToGetIssuesMapper> provideMapperProvider;

  private Provider<IssueRepository> provideIssueRepositoryProvider;

  private Provider<BillingServiceFacade> provideBillingServiceFacadeProvider;

  // Unscoped: each get() builds a new PaymentViewModel with its own issue repository, billing
  // facade and trial service, while the other five constructor arguments are shared memoized
  // instances.
  private Provider<PaymentViewModel> paymentViewModelProvider;

  // Maps a view model class to its provider; it holds exactly one entry, PaymentViewModel.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Memoized, so every PaymentOptionsViewController injected by one component receives the same
  // factory instance.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Kept as a field because issueDataSource, issueRepository and billingServiceFacade call its
  // provision methods directly after construction; PageControllerModule and BaseCoreModule are
  // needed only inside initialize and are not stored.
  private final ServiceModule serviceModule;

  private final PaymentFlowModule paymentFlowModule;

  // Only Builder.build calls this, after filling in defaults, so every module argument is non-null
  // here except where a caller passed a module that the setters already checked.
  private DaggerPaymentFlowComponent(ServiceModule serviceModuleParam,
      PageControllerModule pageControllerModuleParam, PaymentFlowModule paymentFlowModuleParam,
      BaseCoreModule baseCoreModuleParam) {
    this.serviceModule = serviceModuleParam;
    this.paymentFlowModule = paymentFlowModuleParam;
    initialize(serviceModuleParam, pageControllerModuleParam, paymentFlowModuleParam, baseCoreModuleParam);
  }

  // A fresh Builder starts with no modules; serviceModule must be set before build or build fails.
  public static Builder builder() {
    return new Builder();
  }

  // Builds a new IssueDataSource on every call, mirroring provideIssueDataSourceProvider;
  // configuration, general info and the request helper come from memoized providers and are
  // shared, while the context is fetched straight from the module.
  private IssueDataSource issueDataSource() {
    return ServiceModule_ProvideIssueDataSourceFactory.provideIssueDataSource(serviceModule, appConfigurationProvider.get(), ServiceModule_GetContextFactory.getContext(serviceModule), generalInfoProvider.get(), provideDqRequestHelperProvider.get());
  }

  // Each call yields a separate repository over a fresh IssueDataSource, the mapper provided by
  // paymentFlowModule and a newly constructed XmlNodeToIssueAccessStatusMapper.
  private IssueRepository issueRepository() {
    return ServiceModule_ProvideIssueRepositoryFactory.provideIssueRepository(serviceModule, issueDataSource(), PaymentFlowModule_ProvideMapperFactory.provideMapper(paymentFlowModule), new XmlNodeToIssueAccessStatusMapper());
  }

  // A new facade per call; nothing caches it, so each PaymentViewModel built here owns its own
  // billing facade.
  private BillingServiceFacade billingServiceFacade() {
    return PaymentFlowModule_ProvideBillingServiceFacadeFactory.provideBillingServiceFacade(paymentFlowModule, ServiceModule_GetContextFactory.getContext(serviceModule));
  }

  // Same result as trialEligibilityServiceProvider.get(): a new service per call around the shared
  // ServiceManager.
  private TrialEligibilityService trialEligibilityService() {
    return new TrialEligibilityService(serviceManagerProvider.get());
  }

  // Of the eight constructor arguments, three (issue repository, billing facade, trial service)
  // are new per call and five come from memoized providers, so a view model made here shares its
  // subscriptions, user profile, configuration, in-app and resources objects with any view model
  // made through the factory.
  private PaymentViewModel paymentViewModel() {
    return new PaymentViewModel(issueRepository(), subscriptionsRepositoryProvider.get(), userProfileRepositoryProvider.get(), billingServiceFacade(), trialEligibilityService(), appConfigurationProvider.get(), inAppDataSourceProvider.get(), provideResourcesManagerProvider.get());
  }

  // Each assignment may read only fields already set above it, because the factories capture the
  // provider objects they are given; moving a line above one of its dependencies would hand a null
  // provider to that factory. DoubleCheck.provider defers construction to the first get() and
  // returns that same instance on every later call, so no dependency is built during this method.
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceModule serviceModuleParam,
      final PageControllerModule pageControllerModuleParam,
      final PaymentFlowModule paymentFlowModuleParam, final BaseCoreModule baseCoreModuleParam) {
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);
    this.appConfigurationProvider = DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));
    this.generalInfoProvider = DoubleCheck.provider(GeneralInfo_Factory.create(getContextProvider));
    this.providesGeneralAppInfoProvider = DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));
    this.provideServiceMapperProvider = DoubleCheck.provider(ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));
    // The request helper combines context, general app info and the service mapper, and the one
    // memoized instance is then shared by the subscriptions, user, in-app and issue data sources.
    this.provideDqRequestHelperProvider = DoubleCheck.provider(ServiceModule_ProvideDqRequestHelperFactory.create(serviceModuleParam, getContextProvider, providesGeneralAppInfoProvider, provideServiceMapperProvider));
    this.subscriptionsDataSourceProvider = DoubleCheck.provider(SubscriptionsDataSource_Factory.create(provideDqRequestHelperProvider));
    this.subscriptionsCacheDataSourceProvider = DoubleCheck.provider(SubscriptionsCacheDataSource_Factory.create());
    this.getProvider = PageControllerModule_GetFactory.create(pageControllerModuleParam);
    // UserSettings must precede DatabaseHelper, which must precede ServiceManager, since each
    // factory takes the provider assigned on the line before it.
    this.userSettingsProvider = DoubleCheck.provider(UserSettings_Factory.create(getContextProvider, appConfigurationProvider, getProvider, generalInfoProvider));
    this.databaseHelperProvider = DoubleCheck.provider(DatabaseHelper_Factory.create(getContextProvider, userSettingsProvider, generalInfoProvider, appConfigurationProvider));
    // ServiceManager receives the same memoized subscriptions cache that SubscriptionsRepository
    // receives below, so both work against one cache instance.
    this.serviceManagerProvider = DoubleCheck.provider(ServiceManager_Factory.create(getContextProvider, databaseHelperProvider, generalInfoProvider, appConfigurationProvider, subscriptionsCacheDataSourceProvider));
    this.trialEligibilityServiceProvider = TrialEligibilityService_Factory.create(serviceManagerProvider);
    this.xmlNodeToSubscriptionListMapperProvider = DoubleCheck.provider(XmlNodeToSubscriptionListMapper_Factory.create());
    // Memoized, so only the first get() asks trialEligibilityServiceProvider for a service and
    // every later caller receives this one repository.
    this.subscriptionsRepositoryProvider = DoubleCheck.provider(SubscriptionsRepository_Factory.create(subscriptionsDataSourceProvider, subscriptionsCacheDataSourceProvider, trialEligibilityServiceProvider, xmlNodeToSubscriptionListMapperProvider, appConfigurationProvider));
    this.userDataSourceProvider = DoubleCheck.provider(UserDataSource_Factory.create(provideDqRequestHelperProvider, providesGeneralAppInfoProvider));
    this.dqResponseCacheProvider = DoubleCheck.provider(DqResponseCache_Factory.create());
    this.xmlNodeToUserSocialProfileMapperProvider = DoubleCheck.provider(XmlNodeToUserSocialProfileMapper_Factory.create());
    this.xmlNodeToUserProfileSparseArrayProvider = DoubleCheck.provider(XmlNodeToUserProfileSparseArray_Factory.create());
    this.xmlNodeToUpdateAccountStatusCCMapperProvider = DoubleCheck.provider(XmlNodeToUpdateAccountStatusCCMapper_Factory.create());
    this.userProfileRepositoryProvider = DoubleCheck.provider(UserProfileRepository_Factory.create(userDataSourceProvider, dqResponseCacheProvider, xmlNodeToUserSocialProfileMapperProvider, xmlNodeToUserProfileSparseArrayProvider, xmlNodeToUpdateAccountStatusCCMapperProvider));
    this.inAppDataSourceProvider = DoubleCheck.provider(InAppDataSource_Factory.create(provideDqRequestHelperProvider));
    this.provideResourcesManagerProvider = DoubleCheck.provider(BaseCoreModule_ProvideResourcesManagerFactory.create(baseCoreModuleParam, getContextProvider));
    // This provider and the next three are unscoped, matching the private helper methods, so each
    // view model built through the factory gets its own issue data source, repository and billing
    // facade.
    this.provideIssueDataSourceProvider = ServiceModule_ProvideIssueDataSourceFactory.create(serviceModuleParam, appConfigurationProvider, getContextProvider, generalInfoProvider, provideDqRequestHelperProvider);
    this.provideMapperProvider = PaymentFlowModule_ProvideMapperFactory.create(paymentFlowModuleParam);
    // XmlNodeToIssueAccessStatusMapper_Factory.create() is unscoped, so each repository built here
    // gets its own status mapper.
    this.provideIssueRepositoryProvider = ServiceModule_ProvideIssueRepositoryFactory.create(serviceModuleParam, provideIssueDataSourceProvider, provideMapperProvider, XmlNodeToIssueAccessStatusMapper_Factory.create());
    this.provideBillingServiceFacadeProvider = PaymentFlowModule_ProvideBillingServiceFacadeFactory.create(paymentFlowModuleParam, getContextProvider);
    this.paymentViewModelProvider = PaymentViewModel_Factory.create(provideIssueRepositoryProvider, subscriptionsRepositoryProvider, userProfileRepositoryProvider, provideBillingServiceFacadeProvider, trialEligibilityServiceProvider, appConfigurationProvider, inAppDataSourceProvider, provideResourcesManagerProvider);
    // builder(1) sizes the map for its single entry; the raw Provider cast is needed because Java
    // generics do not treat Provider<PaymentViewModel> as a Provider<ViewModel>. Registering
    // another view model means adding a put and raising that count.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(PaymentViewModel.class, (Provider) paymentViewModelProvider).build();
    // The factory receives the map provider, not the map itself; the first get() of this memoized
    // provider builds the factory once for the component.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  // Delegates to the private injector so the member wiring lives in one place.
  @Override
  public void inject(PremiumLandingViewController premiumLandingViewController) {
    injectPremiumLandingViewController(premiumLandingViewController);
  }

  // Delegates to the private injector, which supplies a factory rather than a view model.
  @Override
  public void inject(PaymentOptionsViewController paymentOptionsViewController) {
    injectPaymentOptionsViewController(paymentOptionsViewController);
  }

  private PremiumLandingViewController injectPremiumLandingViewController(
      PremiumLandingViewController instance) {
    // The screen gets a view model assembled on the spot, not one obtained through
    // ViewModelFactory, so each injection yields a distinct PaymentViewModel.
    PremiumLandingViewController_MembersInjector.injectViewModel(instance, paymentViewModel());
    return instance;
  }

  private PaymentOptionsViewController injectPaymentOptionsViewController(
      PaymentOptionsViewController instance) {
    // Hands over the shared factory; which view model is created, and when, is left to the
    // factory's lookup in the class-keyed map.
    PaymentOptionsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Collects the four modules; each setter rejects null through checkNotNull, which throws
  // NullPointerException, and returns the builder for chaining.
  public static final class Builder {
    private ServiceModule serviceModule;

    private PageControllerModule pageControllerModule;

    private PaymentFlowModule paymentFlowModule;

    private BaseCoreModule baseCoreModule;

    private Builder() {
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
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

    public PaymentFlowComponent build() {
      // checkBuilderRequirement throws IllegalStateException if serviceModule was never set; the
      // other three modules fall back to no-argument instances. Because those defaults are stored
      // back into the builder fields, calling build twice reuses the same default module objects
      // in both components.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      if (pageControllerModule == null) {
        this.pageControllerModule = new PageControllerModule();
      }
      if (paymentFlowModule == null) {
        this.paymentFlowModule = new PaymentFlowModule();
      }
      if (baseCoreModule == null) {
        this.baseCoreModule = new BaseCoreModule();
      }
      return new DaggerPaymentFlowComponent(serviceModule, pageControllerModule, paymentFlowModule, baseCoreModule);
    }
  }
}
