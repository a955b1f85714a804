/*
 * Process-wide registry that builds the Dagger graph once and hands out services through getters.
 * The private constructor runs the static init calls, creates the module objects, builds
 * ServiceComponent and injects itself, then builds a second ControllerComponent from the same
 * modules and registers the account-settings migrations. initInstance guards this so it happens at
 * most once; afterwards getInstance and the public instance field return that same object.
 * Services come in three kinds: eager @Inject fields filled during construction, Lazy handles
 * resolved on each getter's get(), and plain fields that stay null until a caller passes an object
 * to one of the setters.
 */
package com.evsanor.pressreader.android.di;

import android.app.Activity;
import android.content.Context;

import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.banners.BannerPresenterInterface;
import com.evsanor.pressreader.android.banners.CompoundBannerPresenter;
import com.evsanor.pressreader.android.banners.OpenOnboardingBannerPresenter;
import com.evsanor.pressreader.android.banners.TrialBannerPresenterInterface;
import com.evsanor.pressreader.android.core.Bootstrap;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.DatabaseHelper;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.UserNotification;
import com.evsanor.pressreader.android.core.advertisement.AdsRepository;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticTrackerService;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapService;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationManager;
import com.evsanor.pressreader.android.core.auth.migration.FavoritePublicationMigration;
import com.evsanor.pressreader.android.core.auth.migration.Migration;
import com.evsanor.pressreader.android.core.auth.migration.Strategy;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleRepository;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperGroupDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCategoriesDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCUAdapter;
import com.evsanor.pressreader.android.core.configuration.AppConfigurationRCURepository;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.crashreporting.CrashReportService;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.layout.BaseMediaContentBuilder;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.di.NetModule;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.core.repository.ClientConfigRepository;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.core.repository.UserRepository;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;
import com.evsanor.pressreader.android.core.translation.TranslationController;
import com.evsanor.pressreader.android.core.utils.BaselineWebLinkExtender;
import com.evsanor.pressreader.android.core.utils.VendorCustomizations;
import com.evsanor.pressreader.android.core.utils.WebLinkExtender;
import com.evsanor.pressreader.android.deeplinking.DeepLinking;
import com.evsanor.pressreader.android.localstore.CatalogProvider;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.NavigationBarController;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewModule;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.FakeAdvertisementFramework;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedViewFactory;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowBlockViewHolderFactory;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.search.LocalFtsSearchDbAdapter;
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;
import com.evsanor.pressreader.android.utils.di.BootstrapKt;

import dagger.Lazy;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ServiceLocator {
    /**
     * Eager fields like this one are constructed during inject(this) in the constructor, so they
     * already exist when initInstance returns.
     */
    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    CollectionsDataService mCollectionsDataService;
    @Inject
    TranslationController mTranslationController;
    @Inject
    AnalyticsService mAnalyticsTracker;
    /**
     * A Dagger Lazy builds its target on the first get() and returns that same object on later
     * calls, so the service behind each matching getter is created only when first asked for.
     */
    @Inject
    Lazy<ReadingMapService> mReadingMapService;
    @Inject
    Lazy<AnalyticTrackerService> mCustomAnalyticsTracker;
    @Inject
    Lazy<ServiceReachability> mServiceReachable;
    @Inject
    Lazy<SocialSignInManager> mSocialSignManager;
    @Inject
    Lazy<ResourceUrlDownloader> mResourceUrlDownloader;
    @Inject
    Lazy<DeviceAuthorizationManager> mDeviceAuthorizationManager;
    @Inject
    GeneralInfo mGeneralInfo;
    @Inject
    Lazy<NewspaperDbAdapter> mNewspaperDbAdapter;
    @Inject
    Lazy<NewspaperGroupDbAdapter> mNewspaperGroupDbAdapter;
    @Inject
    Lazy<LocalFtsSearchDbAdapter> mSearchDbAdapter;
    @Inject
    Lazy<HotzoneController> mHotzoneController;
    @Inject
    Lazy<UserNotification> mUserNotification;
    @Inject
    CrashReportService mCrashReportService;
    @Inject
    Context mContext;
    @Inject
    Lazy<ServiceManager> mServiceManager;
    @Inject
    Lazy<AppConfiguration> mAppConfiguration;
    /**
     * The qualifier selects the ArticlePreviewLayoutManager binding named BackgroundLayoutManager
     * rather than any other binding of that type.
     */
    @Inject
    @Named("BackgroundLayoutManager")
    Lazy<ArticlePreviewLayoutManager> mLayoutManagerBackground;
    @Inject
    Lazy<UserProfileRepository> mUserProfileRepository;
    @Inject
    Lazy<UserSettings> mUserSettings;
    @Inject
    Lazy<NewspapersToCountriesDbAdapter> newspapersToCountriesDbAdapter;
    @Inject
    Lazy<NewspapersToCategoriesDbAdapter> newspapersToCategoriesDbAdapter;
    @Inject
    OfflineActionsDataProvider mOfflineDataProvider;

    @Inject
    Lazy<MyLibraryCatalog> myLibraryCatalog;

    @Inject
    VendorCustomizations vendorCustomizations;

    @Inject
    Lazy<DeepLinking> deepLinker;

    @Inject
    Lazy<AppConfigurationRCUAdapter> appConfigurationRCUAdapter;

    private DownloadServiceManager mDownloadServiceManager;
    private CatalogProvider mBookProvider;
    private NavigationBarController mNavBarController;
    private FlowBlockViewHolderFactory mOnlineStoriesViewHolderFactory;
    private BaseMediaContentBuilder mMediaContentBuilder;
    private HomeFeedViewFactory mHomeFeedViewFactory;
    private BannerPresenterInterface mBannerPresenterInterface;
    BundleRepository mBundleRepository;
    AdsRepository mAdsRepository;
    UserRepository mUserRepository;
    /**
     * Unlike the three repositories just above, this one is filled by Dagger during inject(this).
     */
    @Inject
    SubscriptionRepository mSubscriptionRepository;
    /**
     * Filled in the constructor; getAccountSettingsMigrations returns this same mutable list, not
     * a copy.
     */
    List<Migration> mRegisteredMigrations = new ArrayList<>();
    /**
     * Written only inside the synchronized initInstance and read by the synchronized getInstance.
     */
    private static ServiceLocator sInstance;
    /**
     * The same locator as getInstance(), for Kotlin callers (ServiceLocator.instance).
     */
    public static ServiceLocator instance;
    @Inject
    Lazy<AppConfigurationRCURepository> appConfigurationOnlineRepository;

    @Inject
    Lazy<ClientConfigRepository> clientConfigRepository;

    /**
     * Starts as BaselineWebLinkExtender, so getWebLinkExtender has a value before any call to
     * inject(WebLinkExtender).
     */
    private WebLinkExtender webLinkExtender = new BaselineWebLinkExtender();

    /**
     * The module objects are kept so that both components built in the constructor use the same
     * instances and the getters can return them; PageControllerModule also receives the navigation
     * controller passed to inject(NavigationController).
     */
    private ServiceModule mServiceModule;
    private ArticleLayoutManagerModule mArticleLayoutManagerModule;
    private NetModule mNetModule;
    private PageControllerModule mPageController;
    private ArticlesViewModule mArticlesViewModule;
    private AdvertisementModule mAdvertisementModule;

    private ServiceComponent mServiceComponent;

    /**
     * The static init calls come first, so every object the graph constructs during inject(this)
     * below is created after them.
     */
    private ServiceLocator(Context context, AdvertisementModule advertisementModule) {
        Timber.init(context);
        // Errors RxJava cannot deliver to a subscriber are logged here instead of going to the
        // default handler, which would pass them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(e -> Timber.e("RX Exception", e));
        BootstrapKt.init(context);
        AppConfiguration.Companion.init(context);
        HandlerHolder.init();
        DataStorageHelper.init(context);
        GlobalConfiguration.init(context);
        NetworkConnectionManager.init(context);
        HttpRequestHelper.init(context);
        CatalogManager.init();
        mServiceModule = new ServiceModule(context);
        mArticleLayoutManagerModule = new ArticleLayoutManagerModule();
        mNetModule = new NetModule();
        mPageController = new PageControllerModule();
        mArticlesViewModule = new ArticlesViewModule();
        mAdvertisementModule = advertisementModule;
        // The builder receives the module objects created just above, so the graph and this
        // locator work on the same instances.
        mServiceComponent = DaggerServiceComponent
                .builder()
                .serviceModule(mServiceModule)
                .pageControllerModule(mPageController)
                .articleLayoutManagerModule(mArticleLayoutManagerModule)
                .netModule(mNetModule)
                .advertisementModule(mAdvertisementModule)
                .build();
        // Fills every @Inject field of this locator: eager ones are built now, while Lazy ones
        // only get handles.
        mServiceComponent.inject(this);

        // A second, separate component reuses the net, service, article-layout-manager and
        // advertisement module objects and adds ArticlesViewModule; any state held in those module
        // objects is visible to both components.
        ControllerComponent controllerComponent = DaggerControllerComponent.builder()
                .netModule(mNetModule)
                .serviceModule(mServiceModule)
                .articleLayoutManagerModule(mArticleLayoutManagerModule)
                .articlesViewModule(mArticlesViewModule)
                .advertisementModule(mAdvertisementModule)
                .build();

        // The controller component is not stored here; it is published through
        // ConductorInjection's shared INSTANCE.
        ConductorInjection.INSTANCE.setComponent(controllerComponent);

        // Registered after injection; the list then holds this single migration, using the Merge
        // strategy.
        mRegisteredMigrations.add(new FavoritePublicationMigration(Strategy.Merge));
    }

    /**
     * When the caller supplies no advertisement module, an AdvertisementModule wrapping
     * FakeAdvertisementFramework is used.
     */
    public synchronized static ServiceLocator initInstance(Context context) {
        return initInstance(context, new AdvertisementModule(new FakeAdvertisementFramework()));
    }

    /**
     * Only the first call builds anything; later calls ignore both arguments. Example:
     * initInstance(a, m1) followed by initInstance(b, m2) returns the locator built with a and m1
     * both times.
     */
    public synchronized static ServiceLocator initInstance(Context context, AdvertisementModule advertisementModule) {
        if (sInstance == null) {
            sInstance = new ServiceLocator(context, advertisementModule);
            // Both static references point to the new locator before Bootstrap.init runs, so code
            // reached from Bootstrap.init that calls getInstance or reads instance gets this
            // object.
            instance = sInstance;
            Bootstrap.init(sInstance);
        }

        return sInstance;
    }

    /**
     * Returns null until initInstance has completed once.
     */
    public synchronized static ServiceLocator getInstance() {
        return sInstance;
    }

    /**
     * The controller goes into PageControllerModule rather than a field here;
     * getNavigationController, getOrderHelper and getOrderService all read it back through
     * mPageController.get().
     */
    public void inject(NavigationController pageController) {
        mPageController.set(pageController);
    }

    public void inject(NavigationBarController pageController) {
        mNavBarController = pageController;
    }

    public void inject(DownloadServiceManager downloadServiceHelper) {
        mDownloadServiceManager = downloadServiceHelper;
    }

    public void inject(BaseMediaContentBuilder mediaContentBuilder) {
        mMediaContentBuilder = mediaContentBuilder;
    }

    /**
     * The stored presenter may be a single presenter or a CompoundBannerPresenter;
     * getTrialBannerPresenter and getOpenOnboardingBannerPresenter handle both cases.
     */
    public void inject(BannerPresenterInterface bannerPresenterInterface){
        mBannerPresenterInterface = bannerPresenterInterface;
    }

    public void inject(BundleRepository bundleRepository) {
        mBundleRepository = bundleRepository;
    }

    public void inject(AdsRepository adsRepository) {
        mAdsRepository = adsRepository;
    }

    public void inject(UserRepository userRepository) {
        mUserRepository = userRepository;
    }

    public void inject(FlowBlockViewHolderFactory onlineStoriesViewHolderFactory) {
        mOnlineStoriesViewHolderFactory = onlineStoriesViewHolderFactory;
    }

    public void inject(HomeFeedViewFactory homeFeedViewFactory) {
        mHomeFeedViewFactory = homeFeedViewFactory;
    }

    public Context getContext() {
        return mContext;
    }

    public final DatabaseHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }

    public final ServiceComponent getServiceComponent() {
        return mServiceComponent;
    }

    /**
     * Getters that call get() create their service on first use and then return the same object;
     * plain-field getters return what construction or a setter left there.
     */
    public final MyLibraryCatalog getMyLibraryCatalog() {
        return myLibraryCatalog.get();
    }

    public final ResourceUrlDownloader getResourceUrlDownloader() {
        return mResourceUrlDownloader.get();
    }

    public final UserNotification getUserNotification() {
        return mUserNotification.get();
    }

    public final AppConfiguration getAppConfiguration() {
        return mAppConfiguration.get();
    }

    public final UserSettings getUserSettings() {
        return mUserSettings.get();
    }

    public final NewspapersToCountriesDbAdapter getNewspapersToCountriesDbAdapter() {
        return newspapersToCountriesDbAdapter.get();
    }

    public final NewspapersToCategoriesDbAdapter getNewspapersToCategoriesDbAdapter() {
        return newspapersToCategoriesDbAdapter.get();
    }

    public final NavigationController getNavigationController() {
        return mPageController.get();
    }

    public final NavigationBarController getNavBarController() {
        return mNavBarController;
    }

    public final VendorCustomizations getVendorCustomizations() {
        return vendorCustomizations;
    }

    public final HomeFeedViewFactory getHomeFeedViewFactory() {
        return mHomeFeedViewFactory;
    }

    public final NewspaperDbAdapter getNewspaperProvider() {
        return mNewspaperDbAdapter.get();
    }

    public final NewspaperGroupDbAdapter getNewspaperGroupDbAdapter() {
        return mNewspaperGroupDbAdapter.get();
    }

    public final UserProfileRepository getUserProfileRepository() {
        return mUserProfileRepository.get();
    }

    /**
     * Builds a new OrderHelper on every call. Most Lazy services are resolved right here, but the
     * custom analytics tracker and the social sign-in manager are passed as Lazy handles and stay
     * unbuilt until used. The navigation controller is whatever PageControllerModule returns at
     * this moment.
     */
    public final OrderHelper getOrderHelper(Activity activity) {
        return new OrderHelper(activity, getNewspaperProvider(), mHotzoneController.get(),
                mAppConfiguration.get(), myLibraryCatalog.get(), mPageController.get(), mUserNotification.get(), mAnalyticsTracker, mCustomAnalyticsTracker, mSocialSignManager);
    }

    /**
     * Each call builds a fresh OrderHelper through getOrderHelper and wraps it; user notification
     * and the library catalog are passed as Lazy handles, not as resolved objects.
     */
    public final OrderHelperBuilder getOrderService(BaseActivity activity) {
        return new OrderHelperBuilder(activity, getOrderHelper(activity), mPageController.get(), mUserNotification, myLibraryCatalog);
    }

    public final LocalFtsSearchDbAdapter getSearchDbAdapter() {
        return mSearchDbAdapter.get();
    }

    public final AnalyticsService getAnalyticsTracker() {
        return mAnalyticsTracker;
    }

    public final AnalyticTrackerService getCustomAnalytics() {
        return mCustomAnalyticsTracker.get();
    }

    public final ReadingMapService getReadingMapService() {
        return mReadingMapService.get();
    }

    public final ServiceReachability getServiceReachability() {
        return mServiceReachable.get();
    }

    public final HotzoneController getHotzoneController() {
        return mHotzoneController.get();
    }

    public final TranslationController getTranslationController() {
        return mTranslationController;
    }

    public final SocialSignInManager getSocialSignInManager() {
        return mSocialSignManager.get();
    }

    /**
     * Null until inject(DownloadServiceManager) has been called.
     */
    public final DownloadServiceManager getDownloadServiceHelper() {
        return mDownloadServiceManager;
    }

    public final GeneralInfo getGeneralInfo() {
        return mGeneralInfo;
    }

    public final CrashReportService getCrashReportService() {
        return mCrashReportService;
    }

    public final DeviceAuthorizationManager getDeviceAuthorizationManager() {
        return mDeviceAuthorizationManager.get();
    }

    public final ServiceManager getServiceManager() {
        return mServiceManager.get();
    }

    public final BaseMediaContentBuilder getMediaContentBuilder() {
        return mMediaContentBuilder;
    }

    public BannerPresenterInterface getBannerPresenterInterface() {
        return mBannerPresenterInterface;
    }

    public CollectionsDataService getCollectionsDataService() {
        return mCollectionsDataService;
    }

    public ArticlePreviewLayoutManager getLayoutManagerBackground() {
        return mLayoutManagerBackground.get();
    }

    public CatalogProvider getBookProvider() {
        return mBookProvider;
    }

    /**
     * Replaces any earlier provider; passing null clears it.
     */
    public void injectBookProvider(CatalogProvider mBookProvider) {
        this.mBookProvider = mBookProvider;
    }

    /**
     * A CompoundBannerPresenter is asked to find its trial-type child. Otherwise the stored
     * presenter is returned only if it implements TrialBannerPresenterInterface. The result is
     * null when nothing is stored, since instanceof is false for null, or when the type does not
     * match. Example: a compound presenter holding a trial presenter yields that child, while a
     * non-compound presenter that lacks the trial interface yields null.
     */
    public TrialBannerPresenterInterface getTrialBannerPresenter() {
        if (mBannerPresenterInterface instanceof CompoundBannerPresenter) {
            return ((CompoundBannerPresenter) mBannerPresenterInterface)
                    .findPresenter(TrialBannerPresenterInterface.class);
        }
        return mBannerPresenterInterface instanceof TrialBannerPresenterInterface
                ? (TrialBannerPresenterInterface) mBannerPresenterInterface
                : null;
    }

    /**
     * Uses the same lookup as getTrialBannerPresenter, for OpenOnboardingBannerPresenter; in the
     * compound case the result of findPresenter is returned as is.
     */
    public OpenOnboardingBannerPresenter getOpenOnboardingBannerPresenter() {
        if (mBannerPresenterInterface instanceof CompoundBannerPresenter) {
            return ((CompoundBannerPresenter) mBannerPresenterInterface).findPresenter(OpenOnboardingBannerPresenter.class);
        }
        return mBannerPresenterInterface instanceof OpenOnboardingBannerPresenter
                ? (OpenOnboardingBannerPresenter) mBannerPresenterInterface
                : null;
    }

    /**
     * Returns the live list, so additions or removals made by one caller are seen by every later
     * caller.
     */
    public List<Migration> getAccountSettingsMigrations() {
        return mRegisteredMigrations;
    }

    public BundleRepository getBundleRepository() {
        return mBundleRepository;
    }

    public AdsRepository getAdsRepository() {
        return mAdsRepository;
    }

    public UserRepository getUserRepository() {
        return mUserRepository;
    }

    public SubscriptionRepository getSubscriptionRepository() {
        return mSubscriptionRepository;
    }

    public FlowBlockViewHolderFactory getOnlineStoriesViewHolderFactory() {
        return mOnlineStoriesViewHolderFactory;
    }

    public DeepLinking getDeepLinker() {
        return deepLinker.get();
    }

    public AppConfigurationRCURepository getAppConfigurationOnlineRepository() {
        return appConfigurationOnlineRepository.get();
    }

    public AppConfigurationRCUAdapter getAppConfigurationRCUAdapter() {
        return appConfigurationRCUAdapter.get();
    }

    /**
     * Each module getter returns the same object the components were built with, not a new module.
     */
    public ServiceModule getServiceModule() {
        return mServiceModule;
    }

    public ArticleLayoutManagerModule getArticleLayoutManagerModule() {
        return mArticleLayoutManagerModule;
    }

    public NetModule getNetModule() {
        return mNetModule;
    }

    public ArticlesViewModule getArticlesViewModule() {
        return mArticlesViewModule;
    }

    public AdvertisementModule getAdvertisementModule() {
        return mAdvertisementModule;
    }

    /**
     * Never null unless null was passed to inject(WebLinkExtender).
     */
    public WebLinkExtender getWebLinkExtender() {
        return this.webLinkExtender;
    }

    /**
     * Overrides the BaselineWebLinkExtender default; the last call wins.
     */
    public void inject(WebLinkExtender webLinkExtender) {
        this.webLinkExtender = webLinkExtender;
    }

    /**
     * Built on the first call through the Lazy handle and reused on later calls.
     */
    public ClientConfigRepository getClientConfigRepository() {
        return clientConfigRepository.get();
    }
}
