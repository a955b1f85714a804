/*
 * Assembles the app's service objects into one dependency graph and sets them on views,
 * presenters, data providers and other classes that ask for injection. The Builder gathers module
 * instances, supplies defaults for optional ones and rejects missing required ones. The private
 * constructor keeps four modules and calls initialize, which creates one Provider per dependency
 * so that each provider exists before any provider that takes it. Providers wrapped in DoubleCheck
 * cache their first result for the life of this component, while unwrapped ones run their factory
 * on every get. Each inject method reads from these providers, either at once with get() or
 * deferred through DoubleCheck.lazy, and hands the results to that class's members injector.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.banners.TrialBannerController;
import com.evsanor.pressreader.android.banners.TrialBannerController_MembersInjector;
import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.DatabaseHelper_Factory;
import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceManager_Factory;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceReachability_Factory;
import com.evsanor.pressreader.android.core.Session;
import com.evsanor.pressreader.android.core.Session_MembersInjector;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.UserNotification_Factory;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService_Factory;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker;
import com.evsanor.pressreader.android.core.analytics.DebugToConsoleTracker_Factory;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService_Factory;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapService;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapService_Factory;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker_MembersInjector;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationManager;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationManager_Factory;
import com.evsanor.pressreader.android.core.auth.migration.Migrator;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel;
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel_Factory;
import com.evsanor.pressreader.android.core.catalog.NightEditionRepository;
import com.evsanor.pressreader.android.core.catalog.NightEditionRepository_Factory;
import com.evsanor.pressreader.android.core.catalog.NightEditionStorage;
import com.evsanor.pressreader.android.core.catalog.NightEditionStorage_Factory;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter_Factory;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter_Factory;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter_Factory;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCUAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCUAdapter_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository_Factory;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration_Factory;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo_Factory;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.configuration.UserSettings_Factory;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.crashreporting.FabricCrashReportService;
import com.evsanor.pressreader.android.core.crashreporting.FabricCrashReportService_Factory;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController_Factory;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog_Factory;
import com.evsanor.pressreader.android.core.net.Confirm3DSService_Factory;
import com.evsanor.pressreader.android.core.net.ReachabilityService;
import com.evsanor.pressreader.android.core.net.ReachabilityService_Factory;
import com.evsanor.pressreader.android.core.net.ReadArticlesApi;
import com.evsanor.pressreader.android.core.net.ReadArticlesApi_Factory;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource;
import com.evsanor.pressreader.android.core.net.datasource.SubscriptionsDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource;
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache;
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache_Factory;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource_Factory;
import com.evsanor.pressreader.android.core.net.di.NetModule;
import com.evsanor.pressreader.android.core.net.di.NetModule_ProvideTrialEligibilityServiceFactory;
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
import com.evsanor.pressreader.android.core.repository.ClientConfigRepository;
import com.evsanor.pressreader.android.core.repository.ClientConfigRepository_Factory;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader_Factory;
import com.evsanor.pressreader.android.core.translation.AutoTranslationRepository;
import com.evsanor.pressreader.android.core.translation.AutoTranslationRepository_Factory;
import com.evsanor.pressreader.android.core.translation.TranslationController;
import com.evsanor.pressreader.android.core.translation.TranslationController_Factory;
import com.evsanor.pressreader.android.core.utils.VendorCustomizations;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;
import com.evsanor.pressreader.android.deeplinking.DeepLinking_Factory;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel_Factory;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel_Factory;
import com.evsanor.pressreader.android.posts.CreatePostPresenterImpl;
import com.evsanor.pressreader.android.posts.CreatePostPresenterImpl_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.SmartPopupWindow;
import com.evsanor.pressreader.android.reading.nativeflow.SmartPopupWindow_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CategoryDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CategoryDataProvider_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.ProfileDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.ProfileDataProvider_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.SocialDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.SocialDataService_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.UserDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.UserDataService_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider_Factory;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleVotePresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleVotePresenter_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.ArticleCollectionsPresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.CollectionsPresenter_MembersInjector;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.PageSetCollectionsPresenter;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager_Factory;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel;
import com.evsanor.pressreader.android.userinterests.EmptyUserInterestsViewModel_Factory;
import com.evsanor.pressreader.android.view.Rate;
import com.evsanor.pressreader.android.view.Rate_MembersInjector;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Implements ServiceComponent. Cached objects live in this instance's provider fields, so two
 * components built separately share no singletons even when they were given the same module
 * objects.
 */
public final class DaggerServiceComponent implements ServiceComponent {
  /**
   * Kept after construction because injectServiceLocator asks this module for the Context directly
   * instead of going through getContextProvider.
   */
  private final ServiceModule serviceModule;

  /**
   * Kept only so trialEligibilityService can call the module's provider method again on every
   * TrialBannerController injection.
   */
  private final NetModule netModule;

  /**
   * Kept because injectArticleDetailsView, injectNativeSmartFlow and injectArticleViewController
   * call the advertisement module's provider method directly, so each injection gets whatever that
   * method returns at that moment rather than a cached object.
   */
  private final AdvertisementModule advertisementModule;

  /**
   * Kept for injectDeviceAuthorizationChecker, which reads the navigation controller straight from
   * this module rather than through getProvider.
   */
  private final PageControllerModule pageControllerModule;

  /**
   * Not wrapped in DoubleCheck, so every get() asks the service module for the Context again; most
   * factories built in initialize take this provider.
   */
  private Provider<Context> getContextProvider;

  /**
   * Two ArticlePreviewLayoutManager providers exist and are told apart only by the module method
   * behind them. This background one goes to the profile, home feed, category and text view feed
   * data providers, and lazily to ServiceLocator.
   */
  private Provider<ArticlePreviewLayoutManager> providesBackgroundArticlePreviewLayoutManagerProvider;

  private Provider<CollectionsDataService> collectionsDataServiceProvider;

  private Provider<UserDataService> userDataServiceProvider;

  /**
   * The UI layout manager; among the injectors here only NativeSmartFlow receives it, so it is a
   * different cached object from the background one.
   */
  private Provider<ArticlePreviewLayoutManager> providesUiArticlePreviewLayoutManagerProvider;

  private Provider<AppConfiguration> appConfigurationProvider;

  /**
   * Supplies the NavigationController from the page controller module; unscoped, so each get asks
   * the module again.
   */
  private Provider<NavigationController> getProvider;

  private Provider<GeneralInfo> generalInfoProvider;

  private Provider<UserSettings> userSettingsProvider;

  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

  /**
   * ServiceManager is one of the most widely shared singletons: comment, library, download,
   * newspaper, reachability, repository, authorization and trial providers all take it.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CommentDataService> commentDataServiceProvider;

  private Provider<SocialDataService> socialDataServiceProvider;

  private Provider<PostsDataService> postsDataServiceProvider;

  private Provider<MyLibraryCatalog> myLibraryCatalogProvider;

  private Provider<ResourceUrlDownloader> resourceUrlDownloaderProvider;

  private Provider<UserNotification> userNotificationProvider;

  private Provider<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapterProvider;

  private Provider<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapterProvider;

  private Provider<NightEditionStorage> nightEditionStorageProvider;

  private Provider<NightEditionRepository> nightEditionRepositoryProvider;

  private Provider<NewspaperDbAdapter> newspaperDbAdapterProvider;

  private Provider<NewspaperGroupDbAdapter> newspaperGroupDbAdapterProvider;

  private Provider<LocalFtsSearchDbAdapter> provideSearchDbAdapterProvider;

  private Provider<ReachabilityService> reachabilityServiceProvider;

  private Provider<ServiceReachability> serviceReachabilityProvider;

  private Provider<AppConfigurationRCURepository> appConfigurationRCURepositoryProvider;

  private Provider<HotzoneController> hotzoneControllerProvider;

  private Provider<DebugToConsoleTracker> debugToConsoleTrackerProvider;

  /**
   * Holds the collection of trackers that the service module returns; the field below wraps it
   * into the Set that AnalyticsService takes.
   */
  private Provider<Set<AnalyticsTracker>> provideAnalyticTrackersProvider;

  /**
   * A Set built from provideAnalyticTrackersProvider's collection; it is the only source of
   * trackers for AnalyticsService.
   */
  private Provider<Set<AnalyticsTracker>> setOfAnalyticsTrackerProvider;

  private Provider<AnalyticsService> analyticsServiceProvider;

  private Provider<FabricCrashReportService> fabricCrashReportServiceProvider;

  private Provider<CrashReportService> provideCrashReportServiceProvider;

  private Provider<AnalyticTrackerService> analyticTrackerServiceProvider;

  private Provider<ReadArticlesApi> readArticlesApiProvider;

  private Provider<ReadingMapService> readingMapServiceProvider;

  private Provider<AutoTranslationRepository> autoTranslationRepositoryProvider;

  private Provider<TranslationController> translationControllerProvider;

  private Provider<SocialSignInManager> socialSignInManagerProvider;

  private Provider<OfflineActionsDataProvider> offlineActionsDataProvider;

  private Provider<Migrator> provideAccountSettingsMigratorProvider;

  private Provider<DeviceAuthorizationManager> deviceAuthorizationManagerProvider;

  private Provider<GeneralAppInfo> providesGeneralAppInfoProvider;

  private Provider<ServiceMapper> provideServiceMapperProvider;

  private Provider<DqRequestHelper> provideDqRequestHelperProvider;

  private Provider<UserDataSource> userDataSourceProvider;

  private Provider<DqResponseCache> dqResponseCacheProvider;

  private Provider<XmlNodeToUserSocialProfileMapper> xmlNodeToUserSocialProfileMapperProvider;

  private Provider<XmlNodeToUserProfileSparseArray> xmlNodeToUserProfileSparseArrayProvider;

  private Provider<XmlNodeToUpdateAccountStatusCCMapper> xmlNodeToUpdateAccountStatusCCMapperProvider;

  private Provider<UserProfileRepository> userProfileRepositoryProvider;

  private Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private Provider<ClientConfigRepository> clientConfigRepositoryProvider;

  private Provider<AppConfigurationRCUAdapter> appConfigurationRCUAdapterProvider;

  private Provider<DeepLinking> deepLinkingProvider;

  private Provider<AdvertisementFramework> provideAdvertisementFrameworkProvider;

  private Provider<SubscriptionsDataSource> subscriptionsDataSourceProvider;

  /**
   * Feeds SubscriptionsRepository; trialEligibilityService calls the same module method separately
   * for TrialBannerController.
   */
  private Provider<TrialEligibilityService> provideTrialEligibilityServiceProvider;

  private Provider<XmlNodeToSubscriptionListMapper> xmlNodeToSubscriptionListMapperProvider;

  private Provider<SubscriptionsRepository> subscriptionsRepositoryProvider;

  private Provider<ArticlesViewViewModel> articlesViewViewModelProvider;

  private Provider<ResourcesManager> provideResourcesManagerProvider;

  private Provider<DeviceManagementViewModel> deviceManagementViewModelProvider;

  private Provider<Confirm3DSViewModel> confirm3DSViewModelProvider;

  private Provider<AutoDeliveryViewModel> autoDeliveryViewModelProvider;

  /**
   * Maps each ViewModel class to the provider that builds it. The map holds providers, not
   * ViewModel instances, so a ViewModel is created only when the factory asks its provider.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Cached factory that ArticleViewController receives; it looks up ViewModel providers in the map
   * above.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Private, so only Builder.build creates a component; by then the builder has filled optional
   * modules with defaults and rejected missing required ones, so all six parameters are non-null.
   * Only four are kept as fields, because the layout manager and base core modules are needed only
   * while initialize creates their providers.
   */
  private DaggerServiceComponent(
      ServiceModule serviceModuleParam,
      NetModule netModuleParam,
      PageControllerModule pageControllerModuleParam,
      AdvertisementModule advertisementModuleParam,
      ArticleLayoutManagerModule articleLayoutManagerModuleParam,
      BaseCoreModule baseCoreModuleParam) {
    this.advertisementModule = advertisementModuleParam;
    this.serviceModule = serviceModuleParam;
    this.pageControllerModule = pageControllerModuleParam;
    this.netModule = netModuleParam;
    // All provider fields stay null until this call returns. No inject method can run earlier,
    // because the instance is not reachable outside the constructor until build returns it.
    initialize(
        serviceModuleParam,
        netModuleParam,
        pageControllerModuleParam,
        advertisementModuleParam,
        articleLayoutManagerModuleParam,
        baseCoreModuleParam);
  }

  /**
   * Callers must set at least serviceModule and advertisementModule before build; the other four
   * modules have defaults.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Calls the net module's provider method directly with the cached ServiceManager, with no
   * caching here, so each TrialBannerController injection gets whatever that method returns on
   * that call.
   */
  private TrialEligibilityService trialEligibilityService() {
    return NetModule_ProvideTrialEligibilityServiceFactory.provideTrialEligibilityService(
        netModule, serviceManagerProvider.get());
  }

  /**
   * Creates every provider field. Each create call captures the provider objects held in the
   * fields at that moment, so a provider must be assigned before any line that passes it. For
   * example, moving serviceManagerProvider below commentDataServiceProvider would hand null to
   * CommentDataService_Factory.create. The unchecked suppression covers the raw Provider casts
   * used when filling the ViewModel map.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ServiceModule serviceModuleParam,
      final NetModule netModuleParam,
      final PageControllerModule pageControllerModuleParam,
      final AdvertisementModule advertisementModuleParam,
      final ArticleLayoutManagerModule articleLayoutManagerModuleParam,
      final BaseCoreModule baseCoreModuleParam) {

    // Unscoped: the factory calls the service module for a Context on each get.
    this.getContextProvider = ServiceModule_GetContextFactory.create(serviceModuleParam);
    // DoubleCheck.provider keeps the first value its inner factory returns and uses double-checked
    // locking, so every later get on this field, from any thread, returns that same layout
    // manager.
    this.providesBackgroundArticlePreviewLayoutManagerProvider =
        DoubleCheck.provider(
            ArticleLayoutManagerModule_ProvidesBackgroundArticlePreviewLayoutManagerFactory
                .create(articleLayoutManagerModuleParam, getContextProvider));
    // Factories with no arguments: the only work DoubleCheck adds is caching, so every injection
    // below receives one shared CollectionsDataService and one UserDataService.
    this.collectionsDataServiceProvider =
        DoubleCheck.provider(CollectionsDataService_Factory.create());
    this.userDataServiceProvider = DoubleCheck.provider(UserDataService_Factory.create());
    this.providesUiArticlePreviewLayoutManagerProvider =
        DoubleCheck.provider(
            ArticleLayoutManagerModule_ProvidesUiArticlePreviewLayoutManagerFactory.create(
                articleLayoutManagerModuleParam, getContextProvider));
    // AppConfiguration depends only on the Context and must come early, because UserSettings,
    // DatabaseHelper, ServiceManager and many later providers take it.
    this.appConfigurationProvider =
        DoubleCheck.provider(AppConfiguration_Factory.create(getContextProvider));
    // Left unwrapped: NavigationController comes from the page controller module each time a
    // dependent factory asks for it.
    this.getProvider = PageControllerModule_GetFactory.create(pageControllerModuleParam);
    this.generalInfoProvider =
        DoubleCheck.provider(GeneralInfo_Factory.create(getContextProvider));
    // UserSettings needs all four providers above, including the unscoped navigation provider; its
    // own result is cached.
    this.userSettingsProvider =
        DoubleCheck.provider(
            UserSettings_Factory.create(
                getContextProvider, appConfigurationProvider, getProvider, generalInfoProvider));
    // DatabaseHelper has to follow UserSettings, GeneralInfo and AppConfiguration, since the
    // factory captures those three fields plus the Context provider.
    this.databaseHelperProvider =
        DoubleCheck.provider(
            DatabaseHelper_Factory.create(
                getContextProvider,
                userSettingsProvider,
                generalInfoProvider,
                appConfigurationProvider));
    // Created before ServiceManager because ServiceManager and, later, SubscriptionsRepository
    // both take this same cached subscriptions cache.
    this.subscriptionsCacheDataSourceProvider =
        DoubleCheck.provider(SubscriptionsCacheDataSource_Factory.create());
    // ServiceManager must be assigned before the comment, library, download, newspaper and
    // reachability providers that follow, since each of them captures this field.
    this.serviceManagerProvider =
        DoubleCheck.provider(
            ServiceManager_Factory.create(
                getContextProvider,
                databaseHelperProvider,
                generalInfoProvider,
                appConfigurationProvider,
                subscriptionsCacheDataSourceProvider));
    // Of the data services here, only CommentDataService takes ServiceManager; the social and
    // posts services are built from no-argument factories.
    this.commentDataServiceProvider =
        DoubleCheck.provider(CommentDataService_Factory.create(serviceManagerProvider));
    this.socialDataServiceProvider =
        DoubleCheck.provider(SocialDataService_Factory.create());
    this.postsDataServiceProvider =
        DoubleCheck.provider(PostsDataService_Factory.create());
    this.myLibraryCatalogProvider =
        DoubleCheck.provider(MyLibraryCatalog_Factory.create(serviceManagerProvider));
    // Downloads depend on Context, GeneralInfo and the cached ServiceManager; the result is cached
    // and ServiceLocator reaches it only through a Lazy.
    this.resourceUrlDownloaderProvider =
        DoubleCheck.provider(
            ResourceUrlDownloader_Factory.create(
                getContextProvider, generalInfoProvider, serviceManagerProvider));
    this.userNotificationProvider = DoubleCheck.provider(UserNotification_Factory.create());
    this.newspapersToCountriesDbAdapterProvider =
        DoubleCheck.provider(NewspapersToCountriesDbAdapter_Factory.create());
    this.newspapersToCategoriesDbAdapterProvider =
        DoubleCheck.provider(NewspapersToCategoriesDbAdapter_Factory.create());
    // Unscoped: each get builds night edition storage anew, though the repository below that takes
    // it is cached.
    this.nightEditionStorageProvider =
        NightEditionStorage_Factory.create(getContextProvider);
    this.nightEditionRepositoryProvider =
        DoubleCheck.provider(NightEditionRepository_Factory.create(nightEditionStorageProvider));
    // NewspaperDbAdapter depends on ServiceManager, the night edition repository and
    // AppConfiguration, so both of the latter must already be assigned.
    this.newspaperDbAdapterProvider =
        DoubleCheck.provider(
            NewspaperDbAdapter_Factory.create(
                serviceManagerProvider, nightEditionRepositoryProvider, appConfigurationProvider));
    this.newspaperGroupDbAdapterProvider =
        DoubleCheck.provider(NewspaperGroupDbAdapter_Factory.create());
    // The search adapter comes from a service module method that takes the DatabaseHelper
    // provider; the result is cached.
    this.provideSearchDbAdapterProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideSearchDbAdapterFactory.create(
                serviceModuleParam, databaseHelperProvider));
    // ReachabilityService depends only on AppConfiguration; ServiceReachability below then
    // combines it with ServiceManager.
    this.reachabilityServiceProvider =
        DoubleCheck.provider(ReachabilityService_Factory.create(appConfigurationProvider));
    this.serviceReachabilityProvider =
        DoubleCheck.provider(ServiceReachability_Factory.create(reachabilityServiceProvider, serviceManagerProvider));
    // Must precede both HotzoneController and AppConfigurationRCUAdapter, which capture this
    // field.
    this.appConfigurationRCURepositoryProvider =
        DoubleCheck.provider(
            AppConfigurationRCURepository_Factory.create(getContextProvider, serviceManagerProvider));
    // HotzoneController takes six providers, all assigned above; moving this step earlier would
    // pass null for whichever of them is not yet set.
    this.hotzoneControllerProvider =
        DoubleCheck.provider(
            HotzoneController_Factory.create(
                getContextProvider,
                serviceReachabilityProvider,
                appConfigurationProvider,
                userSettingsProvider,
                userNotificationProvider,
                appConfigurationRCURepositoryProvider));
    // DebugToConsoleTracker is unscoped and depends on the cached HotzoneController.
    this.debugToConsoleTrackerProvider =
        DebugToConsoleTracker_Factory.create(hotzoneControllerProvider);
    // The service module turns the debug tracker provider into a collection of trackers; this step
    // is unscoped as well.
    this.provideAnalyticTrackersProvider =
        ServiceModule_ProvideAnalyticTrackersFactory.create(
            serviceModuleParam, debugToConsoleTrackerProvider);
    // SetFactory.builder(0, 1) declares zero single-element providers and one collection provider.
    // Each get builds a Set from whatever collection provideAnalyticTrackersProvider returns; if
    // that collection is empty, the resulting set is empty.
    this.setOfAnalyticsTrackerProvider =
        SetFactory.<AnalyticsTracker>builder(0, 1)
            .addCollectionProvider(provideAnalyticTrackersProvider)
            .build();
    // AnalyticsService is cached and is the object injected as the analytics tracker into
    // ServiceLocator, DeviceAuthorizationChecker, Rate and TrialBannerController, as well as being
    // passed to translation and ArticlesView providers.
    this.analyticsServiceProvider =
        DoubleCheck.provider(AnalyticsService_Factory.create(setOfAnalyticsTrackerProvider));
    this.fabricCrashReportServiceProvider =
        DoubleCheck.provider(FabricCrashReportService_Factory.create());
    // The module picks the CrashReportService to use and is given the cached
    // FabricCrashReportService provider; the choice is then cached.
    this.provideCrashReportServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideCrashReportServiceFactory.create(
                serviceModuleParam, fabricCrashReportServiceProvider));
    this.analyticTrackerServiceProvider =
        DoubleCheck.provider(AnalyticTrackerService_Factory.create(getContextProvider));
    // ReadArticlesApi is unscoped, while ReadingMapService below is cached.
    this.readArticlesApiProvider =
        ReadArticlesApi_Factory.create(serviceReachabilityProvider);
    this.readingMapServiceProvider =
        DoubleCheck.provider(ReadingMapService_Factory.create(readArticlesApiProvider));
    // AutoTranslationRepository needs the analytics service, so it must follow
    // analyticsServiceProvider; TranslationController then takes this repository.
    this.autoTranslationRepositoryProvider =
        DoubleCheck.provider(
            AutoTranslationRepository_Factory.create(
                appConfigurationProvider, userSettingsProvider, analyticsServiceProvider));
    this.translationControllerProvider =
        DoubleCheck.provider(
            TranslationController_Factory.create(
                serviceReachabilityProvider,
                hotzoneControllerProvider,
                appConfigurationProvider,
                autoTranslationRepositoryProvider));
    this.socialSignInManagerProvider =
        DoubleCheck.provider(SocialSignInManager_Factory.create());
    this.offlineActionsDataProvider =
        DoubleCheck.provider(OfflineActionsDataProvider_Factory.create(postsDataServiceProvider));
    // The account settings migrator is unscoped; DeviceAuthorizationManager below receives its
    // provider.
    this.provideAccountSettingsMigratorProvider =
        ServiceModule_ProvideAccountSettingsMigratorFactory.create(serviceModuleParam);
    this.deviceAuthorizationManagerProvider =
        DoubleCheck.provider(
            DeviceAuthorizationManager_Factory.create(
                userSettingsProvider,
                generalInfoProvider,
                serviceManagerProvider,
                provideAccountSettingsMigratorProvider));
    // GeneralAppInfo and ServiceMapper are cached service module results; the DqRequestHelper
    // below takes both along with the Context.
    this.providesGeneralAppInfoProvider =
        DoubleCheck.provider(ServiceModule_ProvidesGeneralAppInfoFactory.create(serviceModuleParam));
    this.provideServiceMapperProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideServiceMapperFactory.create(serviceModuleParam, getContextProvider));
    // DqRequestHelper is the network request helper shared by UserDataSource and
    // SubscriptionsDataSource, so both must be created after it.
    this.provideDqRequestHelperProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideDqRequestHelperFactory.create(
                serviceModuleParam,
                getContextProvider,
                providesGeneralAppInfoProvider,
                provideServiceMapperProvider));
    this.userDataSourceProvider =
        DoubleCheck.provider(
            UserDataSource_Factory.create(provideDqRequestHelperProvider, providesGeneralAppInfoProvider));
    // The response cache and the three XML mappers take no arguments; each is cached, so
    // UserProfileRepository and every later user of these providers share them.
    this.dqResponseCacheProvider = DoubleCheck.provider(DqResponseCache_Factory.create());
    this.xmlNodeToUserSocialProfileMapperProvider =
        DoubleCheck.provider(XmlNodeToUserSocialProfileMapper_Factory.create());
    this.xmlNodeToUserProfileSparseArrayProvider =
        DoubleCheck.provider(XmlNodeToUserProfileSparseArray_Factory.create());
    this.xmlNodeToUpdateAccountStatusCCMapperProvider =
        DoubleCheck.provider(XmlNodeToUpdateAccountStatusCCMapper_Factory.create());
    // UserProfileRepository combines the user data source, the response cache and three XML
    // mappers; all five providers have to be assigned first.
    this.userProfileRepositoryProvider =
        DoubleCheck.provider(
            UserProfileRepository_Factory.create(
                userDataSourceProvider,
                dqResponseCacheProvider,
                xmlNodeToUserSocialProfileMapperProvider,
                xmlNodeToUserProfileSparseArrayProvider,
                xmlNodeToUpdateAccountStatusCCMapperProvider));
    // SubscriptionRepository comes from the service module, built from Context and ServiceManager,
    // and is the only repository ServiceLocator receives eagerly.
    this.subscriptionRepositoryProvider =
        DoubleCheck.provider(
            ServiceModule_SubscriptionRepositoryFactory.create(
                serviceModuleParam, getContextProvider, serviceManagerProvider));
    this.clientConfigRepositoryProvider =
        DoubleCheck.provider(ClientConfigRepository_Factory.create(getContextProvider, serviceManagerProvider));
    // The RCU adapter links AppConfiguration with the RCU repository created earlier, so both must
    // already be assigned.
    this.appConfigurationRCUAdapterProvider =
        DoubleCheck.provider(
            AppConfigurationRCUAdapter_Factory.create(
                getContextProvider, appConfigurationProvider, appConfigurationRCURepositoryProvider));
    // Unscoped: each get makes a new DeepLinking from AppConfiguration, the navigation provider
    // and MyLibraryCatalog.
    this.deepLinkingProvider =
        DeepLinking_Factory.create(
            appConfigurationProvider, getProvider, myLibraryCatalogProvider);
    // Unscoped: every get calls the advertisement module, matching the direct module calls in the
    // injectors below.
    this.provideAdvertisementFrameworkProvider =
        AdvertisementModule_ProvideAdvertisementFrameworkFactory.create(
            advertisementModuleParam);
    this.subscriptionsDataSourceProvider =
        DoubleCheck.provider(SubscriptionsDataSource_Factory.create(provideDqRequestHelperProvider));
    // Same net module method as trialEligibilityService, passed here as a provider into
    // SubscriptionsRepository.
    this.provideTrialEligibilityServiceProvider =
        NetModule_ProvideTrialEligibilityServiceFactory.create(netModuleParam, serviceManagerProvider);
    this.xmlNodeToSubscriptionListMapperProvider =
        DoubleCheck.provider(XmlNodeToSubscriptionListMapper_Factory.create());
    // SubscriptionsRepository shares the subscriptions cache with ServiceManager and takes the
    // unscoped trial eligibility provider.
    this.subscriptionsRepositoryProvider =
        DoubleCheck.provider(
            SubscriptionsRepository_Factory.create(
                subscriptionsDataSourceProvider,
                subscriptionsCacheDataSourceProvider,
                provideTrialEligibilityServiceProvider,
                xmlNodeToSubscriptionListMapperProvider,
                appConfigurationProvider));
    // ViewModel providers are unscoped, so each request through the ViewModel map builds a new
    // instance.
    this.articlesViewViewModelProvider =
        ArticlesViewViewModel_Factory.create(
            analyticsServiceProvider, provideAdvertisementFrameworkProvider);
    // ResourcesManager comes from the base core module and is cached; only AutoDeliveryViewModel
    // takes it here.
    this.provideResourcesManagerProvider =
        DoubleCheck.provider(
            BaseCoreModule_ProvideResourcesManagerFactory.create(
                baseCoreModuleParam, getContextProvider));
    this.deviceManagementViewModelProvider =
        DeviceManagementViewModel_Factory.create(getContextProvider);
    // Confirm3DSService_Factory.create() is passed inline rather than kept in a field, so only
    // this ViewModel provider holds it.
    this.confirm3DSViewModelProvider =
        Confirm3DSViewModel_Factory.create(Confirm3DSService_Factory.create());
    this.autoDeliveryViewModelProvider =
        AutoDeliveryViewModel_Factory.create(provideResourcesManagerProvider);
    // builder(5) sizes the map for five entries. Raw Provider casts let each typed ViewModel
    // provider stand as Provider<ViewModel>. EmptyUserInterestsViewModel's factory is created
    // inline and not stored in a field. A new ViewModel class is reachable through the factory
    // only after it gets its own put here.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory
            .<Class<? extends ViewModel>, ViewModel>builder(5)
                .put(ArticlesViewViewModel.class, (Provider) articlesViewViewModelProvider)
                .put(DeviceManagementViewModel.class, (Provider) deviceManagementViewModelProvider)
                .put(Confirm3DSViewModel.class, (Provider) confirm3DSViewModelProvider)
                .put(AutoDeliveryViewModel.class, (Provider) autoDeliveryViewModelProvider)
                .put(EmptyUserInterestsViewModel.class, (Provider) EmptyUserInterestsViewModel_Factory.create())
        .build();
    // ViewModelFactory is cached and holds the map provider, so each ViewModel it creates still
    // comes from an unscoped provider.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * No members are set here; the call returns and leaves the instance unchanged.
   */
  @Override
  public void inject(final ServiceReachability serviceReachability) {}

  /**
   * Sets nothing on the passed repository; the call has no effect.
   */
  @Override
  public void inject(final SubscriptionRepository subscriptionRepository) {}

  /**
   * Sets nothing on the passed builder; the call has no effect.
   */
  @Override
  public void inject(final OrderHelperBuilder orderHelperBuilder) {}

  /**
   * Each public overload like this one hands the instance to its private injector, which sets the
   * fields and returns the instance; the return value is dropped here.
   */
  @Override
  public void inject(final ArticleDetailsView articleDetailsView) {
    injectArticleDetailsView(articleDetailsView);
  }

  @Override
  public void inject(final ProfileDataProvider profileDataProvider) {
    injectProfileDataProvider(profileDataProvider);
  }

  @Override
  public void inject(final HomeFeedDataProvider homeFeedDataProvider) {
    injectHomeFeedDataProvider(homeFeedDataProvider);
  }

  @Override
  public void inject(final CategoryDataProvider categoryDataProvider) {
    injectCategoryDataProvider(categoryDataProvider);
  }

  @Override
  public void inject(final TextViewFeedDataProvider textViewFeedDataProvider) {
    injectTextViewFeedDataProvider(textViewFeedDataProvider);
  }

  /**
   * Sets nothing on the passed provider; the call has no effect.
   */
  @Override
  public void inject(final OfflineActionsDataProvider offlineActionsDataProvider) {}

  @Override
  public void inject(final NativeSmartFlow nativeSmartFlow) {
    injectNativeSmartFlow(nativeSmartFlow);
  }

  @Override
  public void inject(final ArticleCollectionsPresenter articleCollectionsPresenter) {
    injectArticleCollectionsPresenter(articleCollectionsPresenter);
  }

  @Override
  public void inject(final PageSetCollectionsPresenter pageSetCollectionsPresenter) {
    injectPageSetCollectionsPresenter(pageSetCollectionsPresenter);
  }

  @Override
  public void inject(final SmartPopupWindow smartPopupWindow) {
    injectSmartPopupWindow(smartPopupWindow);
  }

  @Override
  public void inject(final BaseCommentsThreadView baseCommentsThreadView) {
    injectBaseCommentsThreadView(baseCommentsThreadView);
  }

  @Override
  public void inject(final AddCommentView addCommentView) {
    injectAddCommentView(addCommentView);
  }

  @Override
  public void inject(final ArticleVotePresenter articleVotePresenter) {
    injectArticleVotePresenter(articleVotePresenter);
  }

  @Override
  public void inject(final CreatePostPresenterImpl createPostPresenterImpl) {
    injectCreatePostPresenterImpl(createPostPresenterImpl);
  }

  /**
   * Injecting ServiceLocator creates every eagerly requested service at once, so this call is the
   * heaviest here.
   */
  @Override
  public void inject(final ServiceLocator serviceLocator) {
    injectServiceLocator(serviceLocator);
  }

  @Override
  public void inject(final DeviceAuthorizationChecker deviceAuthorizationChecker) {
    injectDeviceAuthorizationChecker(deviceAuthorizationChecker);
  }

  @Override
  public void inject(final Rate rate) {
    injectRate(rate);
  }

  @Override
  public void inject(final Session session) {
    injectSession(session);
  }

  @Override
  public void inject(final TrialBannerController trialBannerController) {
    injectTrialBannerController(trialBannerController);
  }

  /**
   * Returns the cached ServiceMapper, the same object the DqRequestHelper was built with.
   */
  @Override
  public ServiceMapper getServiceMapper() {
    return provideServiceMapperProvider.get();
  }

  /**
   * The advertisement framework comes from a direct module call, so each ArticleDetailsView gets
   * whatever the module returns on that call rather than a shared cached object.
   */
  private ArticleDetailsView injectArticleDetailsView(ArticleDetailsView instance) {
    ArticleDetailsView_MembersInjector.injectAdvertisementViewBuilder(
        instance,
        AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(
            advertisementModule));
    return instance;
  }

  /**
   * All three values come from cached providers, so every ProfileDataProvider shares the same
   * background layout manager, collections service and user data service.
   */
  private ProfileDataProvider injectProfileDataProvider(ProfileDataProvider instance) {
    ProfileDataProvider_MembersInjector.injectMLayoutManager(
        instance, providesBackgroundArticlePreviewLayoutManagerProvider.get());
    ProfileDataProvider_MembersInjector.injectMCollectionsService(
        instance, collectionsDataServiceProvider.get());
    ProfileDataProvider_MembersInjector.injectMUserDataService(
        instance, userDataServiceProvider.get());
    return instance;
  }

  /**
   * Receives the same background layout manager as the profile, category and text view feed
   * providers.
   */
  private HomeFeedDataProvider injectHomeFeedDataProvider(HomeFeedDataProvider instance) {
    HomeFeedDataProvider_MembersInjector.injectMLayoutManager(
        instance, providesBackgroundArticlePreviewLayoutManagerProvider.get());
    return instance;
  }

  private CategoryDataProvider injectCategoryDataProvider(CategoryDataProvider instance) {
    CategoryDataProvider_MembersInjector.injectMLayoutManager(
        instance, providesBackgroundArticlePreviewLayoutManagerProvider.get());
    return instance;
  }

  private TextViewFeedDataProvider injectTextViewFeedDataProvider(
      TextViewFeedDataProvider instance) {
    TextViewFeedDataProvider_MembersInjector.injectMLayoutManager(
        instance, providesBackgroundArticlePreviewLayoutManagerProvider.get());
    return instance;
  }

  /**
   * NativeSmartFlow gets the UI layout manager, not the background one, plus a direct module call
   * for the advertisement framework and the cached AppConfiguration.
   */
  private NativeSmartFlow injectNativeSmartFlow(NativeSmartFlow instance) {
    NativeSmartFlow_MembersInjector.injectMArticlePreviewLayoutManager(
        instance, providesUiArticlePreviewLayoutManagerProvider.get());
    NativeSmartFlow_MembersInjector.injectMAdvertisementViewBuilder(
        instance,
        AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(
            advertisementModule));
    NativeSmartFlow_MembersInjector.injectMAppConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  /**
   * Both collections presenters go through CollectionsPresenter_MembersInjector and receive the
   * same cached CollectionsDataService.
   */
  private ArticleCollectionsPresenter injectArticleCollectionsPresenter(
      ArticleCollectionsPresenter instance) {
    CollectionsPresenter_MembersInjector.injectMCollectionsService(
        instance, collectionsDataServiceProvider.get());
    return instance;
  }

  private PageSetCollectionsPresenter injectPageSetCollectionsPresenter(
      PageSetCollectionsPresenter instance) {
    CollectionsPresenter_MembersInjector.injectMCollectionsService(
        instance, collectionsDataServiceProvider.get());
    return instance;
  }

  /**
   * Sets the shared collections service and AppConfiguration on the popup window.
   */
  private SmartPopupWindow injectSmartPopupWindow(SmartPopupWindow instance) {
    SmartPopupWindow_MembersInjector.injectMCollectionsService(
        instance, collectionsDataServiceProvider.get());
    SmartPopupWindow_MembersInjector.injectMAppConfiguration(
        instance, appConfigurationProvider.get());
    return instance;
  }

  /**
   * Uses the same cached CommentDataService as AddCommentView, so both comment views share one
   * service.
   */
  private BaseCommentsThreadView injectBaseCommentsThreadView(BaseCommentsThreadView instance) {
    BaseCommentsThreadView_MembersInjector.injectMCommentsService(
        instance, commentDataServiceProvider.get());
    return instance;
  }

  private AddCommentView injectAddCommentView(AddCommentView instance) {
    AddCommentView_MembersInjector.injectMCommentService(
        instance, commentDataServiceProvider.get());
    AddCommentView_MembersInjector.injectMAppConfiguration(
        instance, appConfigurationProvider.get());
    return instance;
  }

  /**
   * The vote presenter receives the cached SocialDataService.
   */
  private ArticleVotePresenter injectArticleVotePresenter(ArticleVotePresenter instance) {
    ArticleVotePresenter_MembersInjector.injectMSocialService(
        instance, socialDataServiceProvider.get());
    return instance;
  }

  /**
   * The create-post presenter receives the cached PostsDataService, the same one
   * OfflineActionsDataProvider was built with.
   */
  private CreatePostPresenterImpl injectCreatePostPresenterImpl(
      CreatePostPresenterImpl instance) {
    CreatePostPresenterImpl_MembersInjector.injectMPostsService(
        instance, postsDataServiceProvider.get());
    return instance;
  }

  /**
   * Mixes two kinds of injection: get() builds the service now, along with what its factory needs,
   * while DoubleCheck.lazy creates a Lazy whose first get() calls the provider and whose later
   * get() calls return that first value. Moving a field from lazy to eager therefore moves its
   * creation cost to this call.
   */
  private ServiceLocator injectServiceLocator(ServiceLocator instance) {
    // Reads the Context straight from the service module rather than through getContextProvider;
    // both routes call the same module.
    ServiceLocator_MembersInjector.injectMContext(
        instance, ServiceModule_GetContextFactory.getContext(serviceModule));
    ServiceLocator_MembersInjector.injectMDatabaseHelper(
        instance, databaseHelperProvider.get());
    // A Lazy over an already cached provider adds no second instance: its first get() builds or
    // reuses the component-wide MyLibraryCatalog.
    ServiceLocator_MembersInjector.injectMyLibraryCatalog(
        instance, DoubleCheck.lazy(myLibraryCatalogProvider));
    ServiceLocator_MembersInjector.injectMResourceUrlDownloader(
        instance, DoubleCheck.lazy(resourceUrlDownloaderProvider));
    ServiceLocator_MembersInjector.injectMUserNotification(
        instance, DoubleCheck.lazy(userNotificationProvider));
    ServiceLocator_MembersInjector.injectMAppConfiguration(
        instance, DoubleCheck.lazy(appConfigurationProvider));
    ServiceLocator_MembersInjector.injectMUserSettings(
        instance, DoubleCheck.lazy(userSettingsProvider));
    ServiceLocator_MembersInjector.injectNewspapersToCountriesDbAdapter(
        instance, DoubleCheck.lazy(newspapersToCountriesDbAdapterProvider));
    ServiceLocator_MembersInjector.injectNewspapersToCategoriesDbAdapter(
        instance, DoubleCheck.lazy(newspapersToCategoriesDbAdapterProvider));
    ServiceLocator_MembersInjector.injectMNewspaperDbAdapter(
        instance, DoubleCheck.lazy(newspaperDbAdapterProvider));
    ServiceLocator_MembersInjector.injectMNewspaperGroupDbAdapter(
        instance, DoubleCheck.lazy(newspaperGroupDbAdapterProvider));
    ServiceLocator_MembersInjector.injectMSearchDbAdapter(
        instance, DoubleCheck.lazy(provideSearchDbAdapterProvider));
    // Eager: AnalyticsService and the crash report service below are created, or fetched from
    // cache, during this injection.
    ServiceLocator_MembersInjector.injectMAnalyticsTracker(
        instance, analyticsServiceProvider.get());
    ServiceLocator_MembersInjector.injectMCrashReportService(
        instance, provideCrashReportServiceProvider.get());
    ServiceLocator_MembersInjector.injectMCustomAnalyticsTracker(
        instance, DoubleCheck.lazy(analyticTrackerServiceProvider));
    ServiceLocator_MembersInjector.injectMReadingMapService(
        instance, DoubleCheck.lazy(readingMapServiceProvider));
    ServiceLocator_MembersInjector.injectMHotzoneController(
        instance, DoubleCheck.lazy(hotzoneControllerProvider));
    // Eager, so TranslationController and the providers its factory needs are set up before this
    // method returns.
    ServiceLocator_MembersInjector.injectMTranslationController(
        instance, translationControllerProvider.get());
    ServiceLocator_MembersInjector.injectMSocialSignManager(
        instance, DoubleCheck.lazy(socialSignInManagerProvider));
    ServiceLocator_MembersInjector.injectMGeneralInfo(instance, generalInfoProvider.get());
    // The ServiceManager is lazy here even though other injections fetch it eagerly; both routes
    // lead to the same cached object.
    ServiceLocator_MembersInjector.injectMServiceManager(
        instance, DoubleCheck.lazy(serviceManagerProvider));
    ServiceLocator_MembersInjector.injectMOfflineDataProvider(
        instance, offlineActionsDataProvider.get());
    ServiceLocator_MembersInjector.injectMServiceReachable(
        instance, DoubleCheck.lazy(serviceReachabilityProvider));
    ServiceLocator_MembersInjector.injectMDeviceAuthorizationManager(
        instance, DoubleCheck.lazy(deviceAuthorizationManagerProvider));
    ServiceLocator_MembersInjector.injectMCollectionsDataService(
        instance, collectionsDataServiceProvider.get());
    ServiceLocator_MembersInjector.injectMUserProfileRepository(
        instance, DoubleCheck.lazy(userProfileRepositoryProvider));
    ServiceLocator_MembersInjector.injectMLayoutManagerBackground(
        instance, DoubleCheck.lazy(providesBackgroundArticlePreviewLayoutManagerProvider));
    ServiceLocator_MembersInjector.injectMSubscriptionRepository(
        instance, subscriptionRepositoryProvider.get());
    // A new VendorCustomizations is built for each injection and is not shared with any other
    // object.
    ServiceLocator_MembersInjector.injectVendorCustomizations(
        instance, new VendorCustomizations());
    ServiceLocator_MembersInjector.injectClientConfigRepository(
        instance, DoubleCheck.lazy(clientConfigRepositoryProvider));
    ServiceLocator_MembersInjector.injectAppConfigurationOnlineRepository(
        instance, DoubleCheck.lazy(appConfigurationRCURepositoryProvider));
    ServiceLocator_MembersInjector.injectAppConfigurationRCUAdapter(
        instance, DoubleCheck.lazy(appConfigurationRCUAdapterProvider));
    // deepLinkingProvider is unscoped, so this Lazy gives each ServiceLocator its own DeepLinking,
    // created on the Lazy's first get() and reused afterwards.
    ServiceLocator_MembersInjector.injectDeepLinker(
        instance, DoubleCheck.lazy(deepLinkingProvider));
    return instance;
  }

  /**
   * Every field here is fetched eagerly, so injection creates the authorization manager,
   * ServiceManager, analytics, settings and configuration singletons if they do not exist yet.
   */
  private DeviceAuthorizationChecker injectDeviceAuthorizationChecker(
      DeviceAuthorizationChecker instance) {
    DeviceAuthorizationChecker_MembersInjector.injectManager(
        instance, deviceAuthorizationManagerProvider.get());
    DeviceAuthorizationChecker_MembersInjector.injectMServiceManager(
        instance, serviceManagerProvider.get());
    DeviceAuthorizationChecker_MembersInjector.injectMAnalyticsTracker(
        instance, analyticsServiceProvider.get());
    DeviceAuthorizationChecker_MembersInjector.injectMGeneralInfo(
        instance, generalInfoProvider.get());
    DeviceAuthorizationChecker_MembersInjector.injectMUserSettings(
        instance, userSettingsProvider.get());
    DeviceAuthorizationChecker_MembersInjector.injectAppConfiguration(
        instance, appConfigurationProvider.get());
    // Calls the page controller module directly instead of using getProvider; both ask the same
    // module.
    DeviceAuthorizationChecker_MembersInjector.injectNavigationController(
        instance, PageControllerModule_GetFactory.proxyGet(pageControllerModule));
    return instance;
  }

  /**
   * Rate receives cached settings, analytics, reachability and configuration objects shared with
   * other injections.
   */
  private Rate injectRate(Rate instance) {
    Rate_MembersInjector.injectMSettings(instance, userSettingsProvider.get());
    Rate_MembersInjector.injectMTracker(instance, analyticsServiceProvider.get());
    Rate_MembersInjector.injectServiceReachability(
        instance, serviceReachabilityProvider.get());
    Rate_MembersInjector.injectAppConfiguration(instance, appConfigurationProvider.get());
    return instance;
  }

  /**
   * Session receives only the cached UserSettings.
   */
  private Session injectSession(Session instance) {
    Session_MembersInjector.injectMSettings(instance, userSettingsProvider.get());
    return instance;
  }

  /**
   * The trial service is fetched anew on each injection through trialEligibilityService, while the
   * cached SubscriptionsRepository took its own trial service from the factory when it was
   * created.
   */
  private TrialBannerController injectTrialBannerController(TrialBannerController instance) {
    TrialBannerController_MembersInjector.injectMTrialService(
        instance, trialEligibilityService());
    TrialBannerController_MembersInjector.injectMAnalyticsTracker(
        instance, analyticsServiceProvider.get());
    TrialBannerController_MembersInjector.injectMSubscriptionsRepository(
        instance, subscriptionsRepositoryProvider.get());
    TrialBannerController_MembersInjector.injectMUserRepository(
        instance, userProfileRepositoryProvider.get());
    return instance;
  }

  /**
   * Injects the cached collections service, AppConfiguration and UserSettings into the tools
   * block.
   */
  private ArticleToolsBlock injectArticleToolsBlock(ArticleToolsBlock instance) {
    ArticleToolsBlock_MembersInjector.injectMCollectionsService(
        instance, collectionsDataServiceProvider.get());
    ArticleToolsBlock_MembersInjector.injectConfig(instance, appConfigurationProvider.get());
    ArticleToolsBlock_MembersInjector.injectMUserSettings(instance, userSettingsProvider.get());
    return instance;
  }

  @Override
  public void inject(final ArticleToolsBlock articleToolsBlock) {
    injectArticleToolsBlock(articleToolsBlock);
  }

  /**
   * The view model provider set here is the cached ViewModelFactory, while the advertisement
   * framework comes from a direct module call on each injection.
   */
  private ArticleViewController injectArticleViewController(ArticleViewController instance) {
    ArticleViewController_MembersInjector.injectViewModelProvider(
        instance, viewModelFactoryProvider.get());
    ArticleViewController_MembersInjector.injectMAdvertisementFramework(
        instance,
        AdvertisementModule_ProvideAdvertisementFrameworkFactory.provideAdvertisementFramework(
            advertisementModule));
    return instance;
  }

  @Override
  public void inject(final ArticleViewController articleViewController) {
    injectArticleViewController(articleViewController);
  }

  /**
   * Holds modules until build; each setter rejects null at once, and build either fills or rejects
   * the modules that were not set.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private NetModule netModule;

    private PageControllerModule pageControllerModule;

    private AdvertisementModule advertisementModule;

    private ArticleLayoutManagerModule articleLayoutManagerModule;

    private BaseCoreModule baseCoreModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for null; calling the setter again
     * replaces the stored module.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * The argument is null-checked and then discarded, since the component holds no
     * PaymentFlowModule.
     */
    @Deprecated
    public Builder paymentFlowModule(PaymentFlowModule paymentFlowModule) {
      Preconditions.checkNotNull(paymentFlowModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder pageControllerModule(PageControllerModule pageControllerModule) {
      this.pageControllerModule = Preconditions.checkNotNull(pageControllerModule);
      return this;
    }

    public Builder advertisementModule(AdvertisementModule advertisementModule) {
      this.advertisementModule = Preconditions.checkNotNull(advertisementModule);
      return this;
    }

    public Builder articleLayoutManagerModule(
        ArticleLayoutManagerModule articleLayoutManagerModule) {
      this.articleLayoutManagerModule = Preconditions.checkNotNull(articleLayoutManagerModule);
      return this;
    }

    public Builder baseCoreModule(BaseCoreModule baseCoreModule) {
      this.baseCoreModule = Preconditions.checkNotNull(baseCoreModule);
      return this;
    }

    /**
     * Example: with only serviceModule and advertisementModule set, build creates default net,
     * page controller, layout manager and base core modules; leaving advertisementModule unset
     * makes its requirement check throw.
     */
    public ServiceComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming ServiceModule when no service
      // module was set.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      // Optional modules get a new default instance, which is written back into the builder, so a
      // second build reuses it.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (pageControllerModule == null) {
        this.pageControllerModule = new PageControllerModule();
      }
      Preconditions.checkBuilderRequirement(advertisementModule, AdvertisementModule.class);
      if (articleLayoutManagerModule == null) {
        this.articleLayoutManagerModule = new ArticleLayoutManagerModule();
      }
      if (baseCoreModule == null) {
        this.baseCoreModule = new BaseCoreModule();
      }
      // Calling build twice gives two components that share module objects but, since caching
      // lives in each component's providers, no singletons.
      return new DaggerServiceComponent(
          serviceModule,
          netModule,
          pageControllerModule,
          advertisementModule,
          articleLayoutManagerModule,
          baseCoreModule);
    }
  }
}
