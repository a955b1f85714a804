/*
 * Builds the dependency graph for the account, subscription and billing screens, then fills those
 * screens' view controllers from it. A Builder collects three modules and passes them to the
 * private constructor, which runs initialize once to create every provider field in dependency
 * order. Later inject calls only read those fields: each asks a provider for an object and hands
 * it to the matching members injector. Providers wrapped in DoubleCheck keep one instance per
 * component, so controllers injected by the same component share the same repositories, analytics
 * service and view-model factory.
 */
package com.evsanor.pressreader.android.accounts.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.accounts.payment.viewcontroller.BillingInfoViewController;
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.BillingInfoViewController_MembersInjector;
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.MySubscriptionsViewController;
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.MySubscriptionsViewController_MembersInjector;
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.SubscriptionPlansViewController;
import com.evsanor.pressreader.android.accounts.payment.viewcontroller.SubscriptionPlansViewController_MembersInjector;
import com.evsanor.pressreader.android.accounts.payment.viewmodel.BillingInfoViewModel;
import com.evsanor.pressreader.android.accounts.payment.viewmodel.BillingInfoViewModel_Factory;
import com.evsanor.pressreader.android.accounts.payment.viewmodel.MySubscriptionsViewModel;
import com.evsanor.pressreader.android.accounts.payment.viewmodel.MySubscriptionsViewModel_Factory;
import com.evsanor.pressreader.android.accounts.registration.viewcontroller.RequestAccountInfoViewController;
import com.evsanor.pressreader.android.accounts.registration.viewcontroller.RequestAccountInfoViewController_MembersInjector;
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.AccountDetailsViewController;
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.AccountDetailsViewController_MembersInjector;
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.EditPersonalInfoViewController;
import com.evsanor.pressreader.android.accounts.settings.viewcontroller.EditPersonalInfoViewController_MembersInjector;
import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.DatabaseHelper_Factory;
import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceManager_Factory;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceReachability_Factory;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.UserNotification_Factory;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService_Factory;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo_Factory;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.configuration.UserSettings_Factory;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController_Factory;
import com.evsanor.pressreader.android.core.net.ReachabilityService;
import com.evsanor.pressreader.android.core.net.ReachabilityService_Factory;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService_Factory;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToSubscriptionListMapper_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray_Factory;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper;
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper_Factory;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository;
import com.evsanor.pressreader.android.core.net.repository.SubscriptionsRepository_Factory;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository_Factory;
import com.evsanor.pressreader.android.di.BaseCoreModule;
import com.evsanor.pressreader.android.di.BaseCoreModule_ProvideResourcesManagerFactory;
import com.evsanor.pressreader.android.di.PageControllerModule;
import com.evsanor.pressreader.android.di.PageControllerModule_GetFactory;
import com.evsanor.pressreader.android.di.ServiceModule;
import com.evsanor.pressreader.android.di.ServiceModule_GetContextFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideAnalyticTrackersFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideDqRequestHelperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvideServiceMapperFactory;
import com.evsanor.pressreader.android.di.ServiceModule_ProvidesGeneralAppInfoFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory;
import com.evsanor.pressreader.android.di.ViewModelFactory_Factory;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Implements AccountsComponent and is reachable only through Builder, since the constructor is
 * private; the raw Provider casts in initialize are what the unchecked and rawtypes suppressions
 * cover.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class DaggerAccountsComponent implements AccountsComponent {
  // Not wrapped in DoubleCheck, so each get() calls the module's factory again; dependents receive
  // whatever the module method returns on that call.
  private Provider<Context> getContextProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  // Like most fields here, holds a DoubleCheck provider: the first get() builds the object and
  // every later get() returns that same instance for the life of this component.
  private Provider<SubscriptionsDataSource> subscriptionsDataSourceProvider;

  private Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

  private Provider<AppConfiguration> appConfigurationProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<ServiceManager> serviceManagerProvider;

  // Left unscoped, so each get() builds a new TrialEligibilityService, though every one of them is
  // built from the single shared ServiceManager.
  private Provider<TrialEligibilityService> trialEligibilityServiceProvider;

  private Provider<XmlNodeToSubscriptionListMapper> xmlNodeToSubscriptionListMapperProvider;

  private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private Provider<UserDataSource> userDataSourceProvider;

  private Provider<DqResponseCache> dqResponseCacheProvider;

  private Provider<XmlNodeToUserSocialProfileMapper> xmlNodeToUserSocialProfileMapperProvider;

  private Provider<XmlNodeToUserProfileSparseArray> xmlNodeToUserProfileSparseArrayProvider;

  private Provider<XmlNodeToUpdateAccountStatusCCMapper> xmlNodeToUpdateAccountStatusCCMapperProvider;

  private Provider<UserProfileRepository> userProfileRepositoryProvider;

  private Provider<ResourcesManager> provideResourcesManagerProvider;

  // Unscoped: each get() yields a fresh MySubscriptionsViewModel, while the repository and
  // resources manager it is built from come from scoped providers and are shared.
  private Provider<MySubscriptionsViewModel> mySubscriptionsViewModelProvider;

  // Unscoped provider over PageControllerModule; its only consumer in this component is
  // UserSettings.
  private Provider<NavigationController> getProvider;

  private Provider<UserSettings> userSettingsProvider;

  private Provider<GeneralInfo> generalInfoProvider;

  private Provider<ReachabilityService> reachabilityServiceProvider;

  private Provider<ServiceReachability> serviceReachabilityProvider;

  private Provider<HotzoneController> hotzoneControllerProvider;

  private Provider<UserNotification> userNotificationProvider;

  private Provider<AppConfigurationRCURepository> appConfigurationRCURepositoryProvider;

  private Provider<DebugToConsoleTracker> debugToConsoleTrackerProvider;

  // Two providers take part in the analytics set: this one returns the collection from
  // ServiceModule, and setOfAnalyticsTrackerProvider merges it into the Set<AnalyticsTracker> that
  // AnalyticsService receives.
  private Provider<Set<AnalyticsTracker>> provideAnalyticTrackersProvider;

  private Provider<AnalyticsService> analyticsServiceProvider;

  private Provider<BillingInfoViewModel> billingInfoViewModelProvider;

  // Maps each registered ViewModel class to its provider; only MySubscriptionsViewModel and
  // BillingInfoViewModel are keys.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<Set<AnalyticsTracker>> setOfAnalyticsTrackerProvider;

  // Private so instances come only from Builder.build, which guarantees a non-null ServiceModule
  // and supplies defaults for the other two modules.
  private DaggerAccountsComponent(ServiceModule serviceModuleParam,
      PageControllerModule pageControllerModuleParam, BaseCoreModule baseCoreModuleParam) {

    initialize(serviceModuleParam, pageControllerModuleParam, baseCoreModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters: each factory captures the provider fields passed to it at the moment it is
  // created, so a dependency must be assigned above its dependents; moving a line below one of its
  // users would hand null to that user's factory. For example, userSettingsProvider needs
  // getProvider and generalInfoProvider, so both are set just before it. Only providers are
  // created here; the objects themselves are built lazily on the first get().
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceModule serviceModuleParam,
      final PageControllerModule pageControllerModuleParam,
      final BaseCoreModule baseCoreModuleParam) {

    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);

    // DoubleCheck memoizes the result with thread-safe double-checked locking, so one
    // GeneralAppInfo exists per component.
    this.providesGeneralAppInfoProvider = DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));

    this.provideServiceMapperProvider = DoubleCheck.provider(ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));

    // This request helper is shared by both remote data sources below, the subscriptions one and
    // the user one.
    this.provideDqRequestHelperProvider = DoubleCheck.provider(ServiceModule_ProvideDqRequestHelperFactory.create(serviceModuleParam, getContextProvider, providesGeneralAppInfoProvider, provideServiceMapperProvider));

    this.subscriptionsDataSourceProvider = DoubleCheck.provider(SubscriptionsDataSource_Factory.create(provideDqRequestHelperProvider));

    this.subscriptionsCacheDataSourceProvider = DoubleCheck.provider(SubscriptionsCacheDataSource_Factory.create());

    this.appConfigurationProvider = DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));

    this.getProvider = PageControllerModule_GetFactory.create(pageControllerModuleParam);

    this.generalInfoProvider = DoubleCheck.provider(GeneralInfo_Factory.create(getContextProvider));

    this.userSettingsProvider = DoubleCheck.provider(UserSettings_Factory.create(getContextProvider, appConfigurationProvider, getProvider, generalInfoProvider));

    this.databaseHelperProvider = DoubleCheck.provider(DatabaseHelper_Factory.create(getContextProvider, userSettingsProvider, generalInfoProvider, appConfigurationProvider));

    // ServiceManager feeds several later providers: trial eligibility, service reachability and
    // AppConfigurationRCURepository all take it.
    this.serviceManagerProvider = DoubleCheck.provider(ServiceManager_Factory.create(getContextProvider, databaseHelperProvider, generalInfoProvider, appConfigurationProvider, subscriptionsCacheDataSourceProvider));

    this.trialEligibilityServiceProvider = TrialEligibilityService_Factory.create(serviceManagerProvider);

    this.xmlNodeToSubscriptionListMapperProvider = DoubleCheck.provider(XmlNodeToSubscriptionListMapper_Factory.create());

    // The subscription repository combines the remote source, the cache, the trial check, the XML
    // mapper and the app configuration; it is the only dependency SubscriptionPlansViewController
    // receives.
    this.subscriptionsRepositoryProvider = DoubleCheck.provider(SubscriptionsRepository_Factory.create(subscriptionsDataSourceProvider, subscriptionsCacheDataSourceProvider, trialEligibilityServiceProvider, xmlNodeToSubscriptionListMapperProvider, appConfigurationProvider));

    this.userDataSourceProvider = DoubleCheck.provider(UserDataSource_Factory.create(provideDqRequestHelperProvider, providesGeneralAppInfoProvider));

    this.dqResponseCacheProvider = DoubleCheck.provider(DqResponseCache_Factory.create());

    this.xmlNodeToUserSocialProfileMapperProvider = DoubleCheck.provider(XmlNodeToUserSocialProfileMapper_Factory.create());

    this.xmlNodeToUserProfileSparseArrayProvider = DoubleCheck.provider(XmlNodeToUserProfileSparseArray_Factory.create());

    this.xmlNodeToUpdateAccountStatusCCMapperProvider = DoubleCheck.provider(XmlNodeToUpdateAccountStatusCCMapper_Factory.create());

    // A single shared UserProfileRepository serves the account details, request-info and edit-info
    // controllers, and both view models.
    this.userProfileRepositoryProvider = DoubleCheck.provider(UserProfileRepository_Factory.create(userDataSourceProvider, dqResponseCacheProvider, xmlNodeToUserSocialProfileMapperProvider, xmlNodeToUserProfileSparseArrayProvider, xmlNodeToUpdateAccountStatusCCMapperProvider));

    this.provideResourcesManagerProvider = DoubleCheck.provider(BaseCoreModule_ProvideResourcesManagerFactory.create(baseCoreModuleParam, getContextProvider));

    this.mySubscriptionsViewModelProvider = MySubscriptionsViewModel_Factory.create(userProfileRepositoryProvider, provideResourcesManagerProvider);

    this.reachabilityServiceProvider = DoubleCheck.provider(ReachabilityService_Factory.create(appConfigurationProvider));

    this.serviceReachabilityProvider = DoubleCheck.provider(ServiceReachability_Factory.create(reachabilityServiceProvider, serviceManagerProvider));

    this.userNotificationProvider = DoubleCheck.provider(UserNotification_Factory.create());

    this.appConfigurationRCURepositoryProvider = DoubleCheck.provider(AppConfigurationRCURepository_Factory.create(getContextProvider, serviceManagerProvider));

    // Its only consumer here is the console tracker below, so the first get() on the analytics
    // service pulls in this whole chain, including reachability, user settings and notifications.
    this.hotzoneControllerProvider = DoubleCheck.provider(HotzoneController_Factory.create(getContextProvider, serviceReachabilityProvider, appConfigurationProvider, userSettingsProvider, userNotificationProvider, appConfigurationRCURepositoryProvider));

    this.debugToConsoleTrackerProvider = DebugToConsoleTracker_Factory.create(hotzoneControllerProvider);

    // The raw Provider cast widens Provider<DebugToConsoleTracker> to the type the module factory
    // accepts; the element type is not checked at compile time.
    this.provideAnalyticTrackersProvider = ServiceModule_ProvideAnalyticTrackersFactory.create(serviceModuleParam, ((Provider) debugToConsoleTrackerProvider));

    // builder(0, 1) reserves room for no single-element contributions and one collection
    // contribution, so the resulting set holds exactly the elements of the module's collection.
    this.setOfAnalyticsTrackerProvider = SetFactory.<AnalyticsTracker>builder(0, 1).addCollectionProvider(provideAnalyticTrackersProvider).build();

    this.analyticsServiceProvider = DoubleCheck.provider(AnalyticsService_Factory.create(setOfAnalyticsTrackerProvider));

    this.billingInfoViewModelProvider = BillingInfoViewModel_Factory.create(userProfileRepositoryProvider, analyticsServiceProvider);

    // The map has exactly two entries; the raw casts let providers of concrete view models sit
    // under Provider<ViewModel>. The map provider is not scoped, but every map it returns holds
    // these same two providers.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MySubscriptionsViewModel.class, ((Provider) mySubscriptionsViewModelProvider)).put(BillingInfoViewModel.class, ((Provider) billingInfoViewModelProvider)).build();

    // One ViewModelFactory per component, shared by the billing and subscriptions controllers.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));

  }

  // Each public inject delegates to a private helper that returns the instance; the return value
  // is discarded here.
  @Override
  public void inject(SubscriptionPlansViewController subscriptionPlansViewController) {
    injectSubscriptionPlansViewController(subscriptionPlansViewController);
  }

  @Override
  public void inject(AccountDetailsViewController accountDetailsViewController) {
    injectAccountDetailsViewController(accountDetailsViewController);
  }

  @Override
  public void inject(RequestAccountInfoViewController requestAccountInfoViewController) {
    injectRequestAccountInfoViewController(requestAccountInfoViewController);
  }

  @Override
  public void inject(EditPersonalInfoViewController editPersonalInfoViewController) {
    injectEditPersonalInfoViewController(editPersonalInfoViewController);
  }

  @Override
  public void inject(BillingInfoViewController billingInfoViewController) {
    injectBillingInfoViewController(billingInfoViewController);
  }

  @Override
  public void inject(MySubscriptionsViewController mySubscriptionsViewController) {
    injectMySubscriptionsViewController(mySubscriptionsViewController);
  }

  private SubscriptionPlansViewController injectSubscriptionPlansViewController(
      SubscriptionPlansViewController instance) {
    // The get() call triggers creation of the repository and its whole dependency chain on the
    // first injection; later injections reuse that instance.
    SubscriptionPlansViewController_MembersInjector.injectMSubscriptionsRepository(instance, subscriptionsRepositoryProvider.get());
    return instance;
  }

  private AccountDetailsViewController injectAccountDetailsViewController(
      AccountDetailsViewController instance) {
    AccountDetailsViewController_MembersInjector.injectMUserProfileRepository(instance, userProfileRepositoryProvider.get());
    return instance;
  }

  private RequestAccountInfoViewController injectRequestAccountInfoViewController(
      RequestAccountInfoViewController instance) {
    RequestAccountInfoViewController_MembersInjector.injectMUserProfileRepository(instance, userProfileRepositoryProvider.get());
    return instance;
  }

  private EditPersonalInfoViewController injectEditPersonalInfoViewController(
      EditPersonalInfoViewController instance) {
    EditPersonalInfoViewController_MembersInjector.injectUserProfileRepository(instance, userProfileRepositoryProvider.get());
    return instance;
  }

  private BillingInfoViewController injectBillingInfoViewController(BillingInfoViewController instance) {
    // Injects the shared factory rather than a view model; the factory's map points at unscoped
    // view-model providers.
    BillingInfoViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    return instance;
  }

  private MySubscriptionsViewController injectMySubscriptionsViewController(MySubscriptionsViewController instance) {
    // The three fields are set in this order; all three come from scoped providers, so the
    // analytics service and configuration are the same objects every other consumer in this
    // component sees.
    MySubscriptionsViewController_MembersInjector.injectViewModelProvider(instance, viewModelFactoryProvider.get());
    MySubscriptionsViewController_MembersInjector.injectAnalytics(instance, analyticsServiceProvider.get());
    MySubscriptionsViewController_MembersInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  // Collects module instances before construction; setters may be called in any order and more
  // than once, and the last value is kept.
  public static final class Builder {
    private ServiceModule serviceModule;

    private PageControllerModule pageControllerModule;

    private BaseCoreModule baseCoreModule;

    private Builder() {
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      // checkNotNull throws NullPointerException immediately, so a null module fails at the setter
      // rather than inside build.
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder pageControllerModule(PageControllerModule pageControllerModule) {
      this.pageControllerModule = Preconditions.checkNotNull(pageControllerModule);
      return this;
    }

    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      this.baseCoreModule = Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    /**
     * ServiceModule is mandatory: if its setter was never called, checkBuilderRequirement throws
     * IllegalStateException. The other two modules fall back to fresh default instances, which are
     * stored in the builder, so a second build reuses those same defaults.
     */
    public AccountsComponent build() {
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      if (pageControllerModule == null) {
        this.pageControllerModule = new PageControllerModule();
      }
      if (baseCoreModule == null) {
        this.baseCoreModule = new BaseCoreModule();
      }
      return new DaggerAccountsComponent(serviceModule, pageControllerModule, baseCoreModule);
    }
  }
}
