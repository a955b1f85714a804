/*
 * Fills the dependency fields of a ServiceLocator under Dagger's MembersInjector contract. The
 * constructor, or create, takes one javax.inject Provider per field, and injectMembers then writes
 * every field through the matching static inject method. Ten fields get an object fetched from its
 * provider during injection. The other twenty-three get a Dagger Lazy built by DoubleCheck.lazy,
 * which calls the provider only on the first get() and returns that same object afterwards. The
 * injector's only state is its providers; it keeps no reference to the ServiceLocator it fills, so
 * the same injector can fill more than one instance.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;

import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapService;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationManager;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCUAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.repository.ClientConfigRepository;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;
import com.evsanor.pressreader.android.core.translation.TranslationController;
import com.evsanor.pressreader.android.core.utils.VendorCustomizations;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Holds one Provider per ServiceLocator field. Each provider is used in injectMembers either
 * eagerly, through get(), or wrapped as a Lazy; the choice matches the field's declared type in
 * the static inject method of the same name.
 */
public final class ServiceLocator_MembersInjector implements MembersInjector<ServiceLocator> {
  /**
   * Used eagerly, so the Context is fetched during every injectMembers call, before any other
   * provider is touched.
   */
  private final Provider<Context> mContextProvider;

  /**
   * Used eagerly as the second step of injectMembers, so a database helper is built or fetched
   * whenever a ServiceLocator is filled.
   */
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  /**
   * Used only through DoubleCheck.lazy, so this provider runs only when ServiceLocator first calls
   * get() on myLibraryCatalog.
   */
  private final Provider<MyLibraryCatalog> myLibraryCatalogProvider;

  private final Provider<ResourceUrlDownloader> mResourceUrlDownloaderProvider;

  private final Provider<UserNotification> mUserNotificationProvider;

  private final Provider<AppConfiguration> mAppConfigurationProvider;

  private final Provider<UserSettings> mUserSettingsProvider;

  private final Provider<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapterProvider;

  private final Provider<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapterProvider;

  private final Provider<NewspaperDbAdapter> mNewspaperDbAdapterProvider;

  private final Provider<NewspaperGroupDbAdapter> mNewspaperGroupDbAdapterProvider;

  private final Provider<LocalFtsSearchDbAdapter> mSearchDbAdapterProvider;

  /**
   * Used eagerly, so the analytics service is fetched during injection rather than on first use.
   */
  private final Provider<AnalyticsService> mAnalyticsTrackerProvider;

  /**
   * Used eagerly, like the analytics provider just above it, so both services exist by the time
   * injectMembers returns.
   */
  private final Provider<CrashReportService> mCrashReportServiceProvider;

  private final Provider<AnalyticTrackerService> mCustomAnalyticsTrackerProvider;

  private final Provider<ReadingMapService> mReadingMapServiceProvider;

  private final Provider<HotzoneController> mHotzoneControllerProvider;

  private final Provider<TranslationController> mTranslationControllerProvider;

  /**
   * Wrapped lazily; the sign-in manager is created on the first get() of mSocialSignManager, not
   * during injection.
   */
  private final Provider<SocialSignInManager> mSocialSignManagerProvider;

  private final Provider<GeneralInfo> mGeneralInfoProvider;

  private final Provider<ServiceManager> mServiceManagerProvider;

  /**
   * Used eagerly, although the other data providers and services around it are wrapped lazily.
   */
  private final Provider<OfflineActionsDataProvider> mOfflineDataProvider;

  private final Provider<ServiceReachability> mServiceReachableProvider;

  private final Provider<DeviceAuthorizationManager> mDeviceAuthorizationManagerProvider;

  private final Provider<CollectionsDataService> mCollectionsDataServiceProvider;

  private final Provider<UserProfileRepository> mUserProfileRepositoryProvider;

  /**
   * The layout manager provided here is the one qualified as BackgroundLayoutManager, as the
   * annotation on injectMLayoutManagerBackground records.
   */
  private final Provider<ArticlePreviewLayoutManager> mLayoutManagerBackgroundProvider;

  private final Provider<SubscriptionRepository> mSubscriptionRepositoryProvider;

  private final Provider<VendorCustomizations> vendorCustomizationsProvider;

  private final Provider<ClientConfigRepository> clientConfigRepositoryProvider;

  private final Provider<AppConfigurationRCURepository> appConfigurationOnlineRepositoryProvider;

  private final Provider<AppConfigurationRCUAdapter> appConfigurationRCUAdapterProvider;

  /**
   * Last provider in every ordered list here: fields, constructor parameters, create parameters
   * and injectMembers steps.
   */
  private final Provider<DeepLinking> deepLinkerProvider;

  /**
   * Stores the thirty-three providers without calling any of them and without checking for null. A
   * null provider therefore shows up only later, when injectMembers uses it.
   */
  public ServiceLocator_MembersInjector(Provider<Context> mContextProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<MyLibraryCatalog> myLibraryCatalogProvider,
      Provider<ResourceUrlDownloader> mResourceUrlDownloaderProvider,
      Provider<UserNotification> mUserNotificationProvider,
      Provider<AppConfiguration> mAppConfigurationProvider,
      Provider<UserSettings> mUserSettingsProvider,
      Provider<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapterProvider,
      Provider<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapterProvider,
      Provider<NewspaperDbAdapter> mNewspaperDbAdapterProvider,
      Provider<NewspaperGroupDbAdapter> mNewspaperGroupDbAdapterProvider,
      Provider<LocalFtsSearchDbAdapter> mSearchDbAdapterProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<CrashReportService> mCrashReportServiceProvider,
      Provider<AnalyticTrackerService> mCustomAnalyticsTrackerProvider,
      Provider<ReadingMapService> mReadingMapServiceProvider,
      Provider<HotzoneController> mHotzoneControllerProvider,
      Provider<TranslationController> mTranslationControllerProvider,
      Provider<SocialSignInManager> mSocialSignManagerProvider,
      Provider<GeneralInfo> mGeneralInfoProvider, Provider<ServiceManager> mServiceManagerProvider,
      Provider<OfflineActionsDataProvider> mOfflineDataProvider,
      Provider<ServiceReachability> mServiceReachableProvider,
      Provider<DeviceAuthorizationManager> mDeviceAuthorizationManagerProvider,
      Provider<CollectionsDataService> mCollectionsDataServiceProvider,
      Provider<UserProfileRepository> mUserProfileRepositoryProvider,
      Provider<ArticlePreviewLayoutManager> mLayoutManagerBackgroundProvider,
      Provider<SubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<VendorCustomizations> vendorCustomizationsProvider,
      Provider<ClientConfigRepository> clientConfigRepositoryProvider,
      Provider<AppConfigurationRCURepository> appConfigurationOnlineRepositoryProvider,
      Provider<AppConfigurationRCUAdapter> appConfigurationRCUAdapterProvider,
      Provider<DeepLinking> deepLinkerProvider) {
    // Plain assignments with no side effects; the order here does not matter, unlike the order of
    // the steps in injectMembers.
    this.mContextProvider = mContextProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.myLibraryCatalogProvider = myLibraryCatalogProvider;
    this.mResourceUrlDownloaderProvider = mResourceUrlDownloaderProvider;
    this.mUserNotificationProvider = mUserNotificationProvider;
    this.mAppConfigurationProvider = mAppConfigurationProvider;
    this.mUserSettingsProvider = mUserSettingsProvider;
    this.newspapersToCountriesDbAdapterProvider = newspapersToCountriesDbAdapterProvider;
    this.newspapersToCategoriesDbAdapterProvider = newspapersToCategoriesDbAdapterProvider;
    this.mNewspaperDbAdapterProvider = mNewspaperDbAdapterProvider;
    this.mNewspaperGroupDbAdapterProvider = mNewspaperGroupDbAdapterProvider;
    this.mSearchDbAdapterProvider = mSearchDbAdapterProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mCrashReportServiceProvider = mCrashReportServiceProvider;
    this.mCustomAnalyticsTrackerProvider = mCustomAnalyticsTrackerProvider;
    this.mReadingMapServiceProvider = mReadingMapServiceProvider;
    this.mHotzoneControllerProvider = mHotzoneControllerProvider;
    this.mTranslationControllerProvider = mTranslationControllerProvider;
    this.mSocialSignManagerProvider = mSocialSignManagerProvider;
    this.mGeneralInfoProvider = mGeneralInfoProvider;
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mOfflineDataProvider = mOfflineDataProvider;
    this.mServiceReachableProvider = mServiceReachableProvider;
    this.mDeviceAuthorizationManagerProvider = mDeviceAuthorizationManagerProvider;
    this.mCollectionsDataServiceProvider = mCollectionsDataServiceProvider;
    this.mUserProfileRepositoryProvider = mUserProfileRepositoryProvider;
    this.mLayoutManagerBackgroundProvider = mLayoutManagerBackgroundProvider;
    this.mSubscriptionRepositoryProvider = mSubscriptionRepositoryProvider;
    this.vendorCustomizationsProvider = vendorCustomizationsProvider;
    this.clientConfigRepositoryProvider = clientConfigRepositoryProvider;
    this.appConfigurationOnlineRepositoryProvider = appConfigurationOnlineRepositoryProvider;
    this.appConfigurationRCUAdapterProvider = appConfigurationRCUAdapterProvider;
    this.deepLinkerProvider = deepLinkerProvider;
  }

  /**
   * Static factory that returns a MembersInjector for ServiceLocator. Its parameter list is
   * identical, in type and order, to the constructor's.
   */
  public static MembersInjector<ServiceLocator> create(Provider<Context> mContextProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<MyLibraryCatalog> myLibraryCatalogProvider,
      Provider<ResourceUrlDownloader> mResourceUrlDownloaderProvider,
      Provider<UserNotification> mUserNotificationProvider,
      Provider<AppConfiguration> mAppConfigurationProvider,
      Provider<UserSettings> mUserSettingsProvider,
      Provider<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapterProvider,
      Provider<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapterProvider,
      Provider<NewspaperDbAdapter> mNewspaperDbAdapterProvider,
      Provider<NewspaperGroupDbAdapter> mNewspaperGroupDbAdapterProvider,
      Provider<LocalFtsSearchDbAdapter> mSearchDbAdapterProvider,
      Provider<AnalyticsService> mAnalyticsTrackerProvider,
      Provider<CrashReportService> mCrashReportServiceProvider,
      Provider<AnalyticTrackerService> mCustomAnalyticsTrackerProvider,
      Provider<ReadingMapService> mReadingMapServiceProvider,
      Provider<HotzoneController> mHotzoneControllerProvider,
      Provider<TranslationController> mTranslationControllerProvider,
      Provider<SocialSignInManager> mSocialSignManagerProvider,
      Provider<GeneralInfo> mGeneralInfoProvider, Provider<ServiceManager> mServiceManagerProvider,
      Provider<OfflineActionsDataProvider> mOfflineDataProvider,
      Provider<ServiceReachability> mServiceReachableProvider,
      Provider<DeviceAuthorizationManager> mDeviceAuthorizationManagerProvider,
      Provider<CollectionsDataService> mCollectionsDataServiceProvider,
      Provider<UserProfileRepository> mUserProfileRepositoryProvider,
      Provider<ArticlePreviewLayoutManager> mLayoutManagerBackgroundProvider,
      Provider<SubscriptionRepository> mSubscriptionRepositoryProvider,
      Provider<VendorCustomizations> vendorCustomizationsProvider,
      Provider<ClientConfigRepository> clientConfigRepositoryProvider,
      Provider<AppConfigurationRCURepository> appConfigurationOnlineRepositoryProvider,
      Provider<AppConfigurationRCUAdapter> appConfigurationRCUAdapterProvider,
      Provider<DeepLinking> deepLinkerProvider) {
    // Forwards every provider by position. Every parameter has a different Provider type, so
    // putting two of them in the wrong place fails to compile rather than injecting the wrong
    // object. Adding a dependency means changing the field list, the constructor, this factory,
    // injectMembers and the static setters together.
    return new ServiceLocator_MembersInjector(mContextProvider, mDatabaseHelperProvider, myLibraryCatalogProvider, mResourceUrlDownloaderProvider, mUserNotificationProvider, mAppConfigurationProvider, mUserSettingsProvider, newspapersToCountriesDbAdapterProvider, newspapersToCategoriesDbAdapterProvider, mNewspaperDbAdapterProvider, mNewspaperGroupDbAdapterProvider, mSearchDbAdapterProvider, mAnalyticsTrackerProvider, mCrashReportServiceProvider, mCustomAnalyticsTrackerProvider, mReadingMapServiceProvider, mHotzoneControllerProvider, mTranslationControllerProvider, mSocialSignManagerProvider, mGeneralInfoProvider, mServiceManagerProvider, mOfflineDataProvider, mServiceReachableProvider, mDeviceAuthorizationManagerProvider, mCollectionsDataServiceProvider, mUserProfileRepositoryProvider, mLayoutManagerBackgroundProvider, mSubscriptionRepositoryProvider, vendorCustomizationsProvider, clientConfigRepositoryProvider, appConfigurationOnlineRepositoryProvider, appConfigurationRCUAdapterProvider, deepLinkerProvider);
  }

  /**
   * Sets every field of the given ServiceLocator, one step at a time and in the order shown. There
   * is no try block, so if a get() call throws, the fields set before it keep their values and all
   * later fields are left as they were.
   */
  @Override
  public void injectMembers(ServiceLocator instance) {
    // Eager step: mContextProvider.get() runs now. Its result is stored directly, so the field
    // holds that exact object and not a wrapper.
    injectMContext(instance, mContextProvider.get());
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    // Lazy step: myLibraryCatalogProvider.get() is not called here. If ServiceLocator never reads
    // myLibraryCatalog.get(), no catalog is ever built. If it reads it three times, the provider
    // runs once and all three reads see the same object.
    injectMyLibraryCatalog(instance, DoubleCheck.lazy(myLibraryCatalogProvider));
    injectMResourceUrlDownloader(instance, DoubleCheck.lazy(mResourceUrlDownloaderProvider));
    injectMUserNotification(instance, DoubleCheck.lazy(mUserNotificationProvider));
    injectMAppConfiguration(instance, DoubleCheck.lazy(mAppConfigurationProvider));
    // Being lazy also moves any failure in building UserSettings to the first get() call on the
    // field, away from this method.
    injectMUserSettings(instance, DoubleCheck.lazy(mUserSettingsProvider));
    injectNewspapersToCountriesDbAdapter(instance, DoubleCheck.lazy(newspapersToCountriesDbAdapterProvider));
    injectNewspapersToCategoriesDbAdapter(instance, DoubleCheck.lazy(newspapersToCategoriesDbAdapterProvider));
    injectMNewspaperDbAdapter(instance, DoubleCheck.lazy(mNewspaperDbAdapterProvider));
    injectMNewspaperGroupDbAdapter(instance, DoubleCheck.lazy(mNewspaperGroupDbAdapterProvider));
    injectMSearchDbAdapter(instance, DoubleCheck.lazy(mSearchDbAdapterProvider));
    // Eager again after eleven steps. The analytics service is fetched here, so its construction
    // cost is paid during injection even if it is never used.
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMCrashReportService(instance, mCrashReportServiceProvider.get());
    injectMCustomAnalyticsTracker(instance, DoubleCheck.lazy(mCustomAnalyticsTrackerProvider));
    injectMReadingMapService(instance, DoubleCheck.lazy(mReadingMapServiceProvider));
    injectMHotzoneController(instance, DoubleCheck.lazy(mHotzoneControllerProvider));
    // Eager fetch; the translation controller is ready as soon as injectMembers finishes.
    injectMTranslationController(instance, mTranslationControllerProvider.get());
    injectMSocialSignManager(instance, DoubleCheck.lazy(mSocialSignManagerProvider));
    // Eager fetch of GeneralInfo, placed between two lazy steps; each step's kind is independent
    // of its neighbours.
    injectMGeneralInfo(instance, mGeneralInfoProvider.get());
    injectMServiceManager(instance, DoubleCheck.lazy(mServiceManagerProvider));
    // Eager fetch; mOfflineDataProvider holds the object itself, not a Lazy.
    injectMOfflineDataProvider(instance, mOfflineDataProvider.get());
    injectMServiceReachable(instance, DoubleCheck.lazy(mServiceReachableProvider));
    injectMDeviceAuthorizationManager(instance, DoubleCheck.lazy(mDeviceAuthorizationManagerProvider));
    // Eager fetch of the collections service, while the user profile repository in the next step
    // stays deferred.
    injectMCollectionsDataService(instance, mCollectionsDataServiceProvider.get());
    injectMUserProfileRepository(instance, DoubleCheck.lazy(mUserProfileRepositoryProvider));
    injectMLayoutManagerBackground(instance, DoubleCheck.lazy(mLayoutManagerBackgroundProvider));
    // Eager fetch of the subscription repository.
    injectMSubscriptionRepository(instance, mSubscriptionRepositoryProvider.get());
    // Eager fetch; vendor customizations is the tenth and last field injected directly.
    injectVendorCustomizations(instance, vendorCustomizationsProvider.get());
    // Lazy step; this and the three steps after it all defer their provider until the matching
    // field's first get().
    injectClientConfigRepository(instance, DoubleCheck.lazy(clientConfigRepositoryProvider));
    injectAppConfigurationOnlineRepository(instance, DoubleCheck.lazy(appConfigurationOnlineRepositoryProvider));
    injectAppConfigurationRCUAdapter(instance, DoubleCheck.lazy(appConfigurationRCUAdapterProvider));
    // Final step. Once this returns, every one of the thirty-three fields has been assigned.
    injectDeepLinker(instance, DoubleCheck.lazy(deepLinkerProvider));
  }

  /**
   * Writes the field directly, so ServiceLocator's mContext cannot be private. Calling this after
   * injectMembers replaces the Context set there, and passing null stores null.
   */
  public static void injectMContext(ServiceLocator instance, Context mContext) {
    instance.mContext = mContext;
  }

  /**
   * Direct field write, like the others below. Each setter can also be called on its own to set
   * one dependency without running the whole injectMembers pass.
   */
  public static void injectMDatabaseHelper(ServiceLocator instance, DatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }

  /**
   * Takes a Lazy rather than a MyLibraryCatalog, so the field's declared type must be
   * Lazy<MyLibraryCatalog>. Passing any Lazy here skips the caching that DoubleCheck.lazy adds in
   * injectMembers.
   */
  public static void injectMyLibraryCatalog(ServiceLocator instance,
      Lazy<MyLibraryCatalog> myLibraryCatalog) {
    instance.myLibraryCatalog = myLibraryCatalog;
  }

  public static void injectMResourceUrlDownloader(ServiceLocator instance,
      Lazy<ResourceUrlDownloader> mResourceUrlDownloader) {
    instance.mResourceUrlDownloader = mResourceUrlDownloader;
  }

  public static void injectMUserNotification(ServiceLocator instance,
      Lazy<UserNotification> mUserNotification) {
    instance.mUserNotification = mUserNotification;
  }

  public static void injectMAppConfiguration(ServiceLocator instance,
      Lazy<AppConfiguration> mAppConfiguration) {
    instance.mAppConfiguration = mAppConfiguration;
  }

  public static void injectMUserSettings(ServiceLocator instance,
      Lazy<UserSettings> mUserSettings) {
    instance.mUserSettings = mUserSettings;
  }

  public static void injectNewspapersToCountriesDbAdapter(ServiceLocator instance,
      Lazy<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapter) {
    instance.newspapersToCountriesDbAdapter = newspapersToCountriesDbAdapter;
  }

  public static void injectNewspapersToCategoriesDbAdapter(ServiceLocator instance,
      Lazy<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapter) {
    instance.newspapersToCategoriesDbAdapter = newspapersToCategoriesDbAdapter;
  }

  public static void injectMNewspaperDbAdapter(ServiceLocator instance,
      Lazy<NewspaperDbAdapter> mNewspaperDbAdapter) {
    instance.mNewspaperDbAdapter = mNewspaperDbAdapter;
  }

  public static void injectMNewspaperGroupDbAdapter(ServiceLocator instance,
      Lazy<NewspaperGroupDbAdapter> mNewspaperGroupDbAdapter) {
    instance.mNewspaperGroupDbAdapter = mNewspaperGroupDbAdapter;
  }

  public static void injectMSearchDbAdapter(ServiceLocator instance,
      Lazy<LocalFtsSearchDbAdapter> mSearchDbAdapter) {
    instance.mSearchDbAdapter = mSearchDbAdapter;
  }

  /**
   * Takes the service itself, matching the eager get() step in injectMembers, so the field holds a
   * ready object.
   */
  public static void injectMAnalyticsTracker(ServiceLocator instance,
      AnalyticsService mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  /**
   * Same eager pattern as the analytics setter: the value is stored as given.
   */
  public static void injectMCrashReportService(ServiceLocator instance,
      CrashReportService mCrashReportService) {
    instance.mCrashReportService = mCrashReportService;
  }

  public static void injectMCustomAnalyticsTracker(ServiceLocator instance,
      Lazy<AnalyticTrackerService> mCustomAnalyticsTracker) {
    instance.mCustomAnalyticsTracker = mCustomAnalyticsTracker;
  }

  public static void injectMReadingMapService(ServiceLocator instance,
      Lazy<ReadingMapService> mReadingMapService) {
    instance.mReadingMapService = mReadingMapService;
  }

  public static void injectMHotzoneController(ServiceLocator instance,
      Lazy<HotzoneController> mHotzoneController) {
    instance.mHotzoneController = mHotzoneController;
  }

  /**
   * Takes the controller itself rather than a Lazy, matching its eager step.
   */
  public static void injectMTranslationController(ServiceLocator instance,
      TranslationController mTranslationController) {
    instance.mTranslationController = mTranslationController;
  }

  public static void injectMSocialSignManager(ServiceLocator instance,
      Lazy<SocialSignInManager> mSocialSignManager) {
    instance.mSocialSignManager = mSocialSignManager;
  }

  /**
   * Stores the GeneralInfo object as given, with no wrapper.
   */
  public static void injectMGeneralInfo(ServiceLocator instance, GeneralInfo mGeneralInfo) {
    instance.mGeneralInfo = mGeneralInfo;
  }

  public static void injectMServiceManager(ServiceLocator instance,
      Lazy<ServiceManager> mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  /**
   * The parameter has the same name as the injector's provider field, but here it is the fetched
   * object, not a Provider.
   */
  public static void injectMOfflineDataProvider(ServiceLocator instance,
      OfflineActionsDataProvider mOfflineDataProvider) {
    instance.mOfflineDataProvider = mOfflineDataProvider;
  }

  public static void injectMServiceReachable(ServiceLocator instance,
      Lazy<ServiceReachability> mServiceReachable) {
    instance.mServiceReachable = mServiceReachable;
  }

  public static void injectMDeviceAuthorizationManager(ServiceLocator instance,
      Lazy<DeviceAuthorizationManager> mDeviceAuthorizationManager) {
    instance.mDeviceAuthorizationManager = mDeviceAuthorizationManager;
  }

  /**
   * Stores the service object directly, matching the eager fetch in injectMembers.
   */
  public static void injectMCollectionsDataService(ServiceLocator instance,
      CollectionsDataService mCollectionsDataService) {
    instance.mCollectionsDataService = mCollectionsDataService;
  }

  public static void injectMUserProfileRepository(ServiceLocator instance,
      Lazy<UserProfileRepository> mUserProfileRepository) {
    instance.mUserProfileRepository = mUserProfileRepository;
  }

  /**
   * The qualifier names which ArticlePreviewLayoutManager binding the provider must supply. The
   * annotation is not checked when this method is called directly, so a caller must pass the
   * background-qualified Lazy itself.
   */
  @Named("BackgroundLayoutManager")
  public static void injectMLayoutManagerBackground(ServiceLocator instance,
      Lazy<ArticlePreviewLayoutManager> mLayoutManagerBackground) {
    instance.mLayoutManagerBackground = mLayoutManagerBackground;
  }

  /**
   * Stores the repository object directly, matching its eager step.
   */
  public static void injectMSubscriptionRepository(ServiceLocator instance,
      SubscriptionRepository mSubscriptionRepository) {
    instance.mSubscriptionRepository = mSubscriptionRepository;
  }

  /**
   * Stores the customizations object directly; the last of the ten eager fields.
   */
  public static void injectVendorCustomizations(ServiceLocator instance,
      VendorCustomizations vendorCustomizations) {
    instance.vendorCustomizations = vendorCustomizations;
  }

  /**
   * Stores a Lazy. The repository is built only when ServiceLocator first calls
   * clientConfigRepository.get().
   */
  public static void injectClientConfigRepository(ServiceLocator instance,
      Lazy<ClientConfigRepository> clientConfigRepository) {
    instance.clientConfigRepository = clientConfigRepository;
  }

  /**
   * The field name and this setter's name differ from the stored type's name, so a search for the
   * type alone will not find this field.
   */
  public static void injectAppConfigurationOnlineRepository(ServiceLocator instance,
      Lazy<AppConfigurationRCURepository> appConfigurationOnlineRepository) {
    instance.appConfigurationOnlineRepository = appConfigurationOnlineRepository;
  }

  /**
   * Stores the adapter as a Lazy, beside the online configuration repository above, which is
   * stored the same way.
   */
  public static void injectAppConfigurationRCUAdapter(ServiceLocator instance,
      Lazy<AppConfigurationRCUAdapter> appConfigurationRCUAdapter) {
    instance.appConfigurationRCUAdapter = appConfigurationRCUAdapter;
  }

  /**
   * Last setter. The deep linker is held as a Lazy, so it is built only if ServiceLocator calls
   * deepLinker.get().
   */
  public static void injectDeepLinker(ServiceLocator instance, Lazy<DeepLinking> deepLinker) {
    instance.deepLinker = deepLinker;
  }
}
