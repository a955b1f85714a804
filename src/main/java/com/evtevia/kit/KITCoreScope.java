/*
 * Creates and fills the single dependency scope for this kit, an ItchScope subclass that maps
 * service interfaces to the objects that serve them. get() builds the one instance lazily under a
 * class lock and uses a one-shot flag to refuse a second construction, such as a nested call made
 * while the scope is still being built. initialize first adds a named-predicate rule and
 * LayoutScope as a delegate. It then binds interface types to provider objects with empty
 * qualifier values. Last, it adds HTTP service implementations that are built on the spot, each
 * given this scope and a base address string.
 */
package com.evtevia.kit;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchNamedPredicate;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.itch.core.type.ItchType.ItchClassType;
import com.dralanor.scratch.viewmodel.layout.LayoutScope;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.AnalyticsServiceImpl_ItchProvider;
import com.evtevia.kit.analytics.AnalyticsTrackerFactory;
import com.evtevia.kit.analytics.AnalyticsTrackerFactoryImpl_ItchProvider;
import com.evtevia.kit.analytics.KITAnalyticsReadingTracker;
import com.evtevia.kit.analytics.KITAnalyticsReadingTracker_ItchProvider;
import com.evtevia.kit.analytics.EvteviaAnalyticsV1HttpService;
import com.evtevia.kit.analytics.EvteviaAnalyticsV1HttpService_ItchImplementation;
import com.evtevia.kit.api.AdHttpService;
import com.evtevia.kit.api.AdHttpService_ItchImplementation;
import com.evtevia.kit.api.BriefsHttpService;
import com.evtevia.kit.api.BriefsHttpService_ItchImplementation;
import com.evtevia.kit.api.CinemaHttpService;
import com.evtevia.kit.api.CinemaHttpService_ItchImplementation;
import com.evtevia.kit.api.ConfigHttpService;
import com.evtevia.kit.api.ConfigHttpService_ItchImplementation;
import com.evtevia.kit.api.CrosswordHttpService;
import com.evtevia.kit.api.CrosswordHttpService_ItchImplementation;
import com.evtevia.kit.api.DistributionHttpService;
import com.evtevia.kit.api.DistributionHttpService_ItchImplementation;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.api.EditionHttpService_ItchImplementation;
import com.evtevia.kit.api.EtagHttpService;
import com.evtevia.kit.api.EtagHttpService_ItchImplementation;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.api.MediaDownloaderFactoryImpl_ItchProvider;
import com.evtevia.kit.api.EvdaRixHttpService;
import com.evtevia.kit.api.EvdaRixHttpService_ItchImplementation;
import com.evtevia.kit.api.QuestionService;
import com.evtevia.kit.api.QuestionService_ItchImplementation;
import com.evtevia.kit.api.SiteHttpService;
import com.evtevia.kit.api.SiteHttpService_ItchImplementation;
import com.evtevia.kit.api.WeatherHttpService;
import com.evtevia.kit.api.WeatherHttpService_ItchImplementation;
import com.evtevia.kit.bootstrap.ResourceHttpService;
import com.evtevia.kit.bootstrap.ResourceHttpService_ItchImplementation;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.cache.factory.CacheValidatorFactoryImpl_ItchProvider;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactoryImpl_ItchProvider;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.downloader.queue.DownloaderQueueComparatorProvider;
import com.evtevia.kit.download.downloader.queue.DownloaderQueueComparatorProvider_ItchProvider;
import com.evtevia.kit.download.downloader.queue.DownloaderQueueImpl_ItchProvider;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactoryImpl_ItchProvider;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.editionCleaner.EditionCleanerImpl_ItchProvider;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.feature.FeatureServiceImpl_ItchProvider;
import com.evtevia.kit.google.GoogleAndroidPublisherHttpService;
import com.evtevia.kit.google.GoogleAndroidPublisherHttpService_ItchImplementation;
import com.evtevia.kit.google.GoogleOAuth2HttpService;
import com.evtevia.kit.google.GoogleOAuth2HttpService_ItchImplementation;
import com.evtevia.kit.layout.ColorConstProvider;
import com.evtevia.kit.layout.ColorConstProvider_ItchProvider;
import com.evtevia.kit.layout.FileConstReader;
import com.evtevia.kit.layout.FileConstReader_ItchProvider;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.KITLayoutFactoryImpl_ItchProvider;
import com.evtevia.kit.layout.LayoutConstProvider;
import com.evtevia.kit.layout.LayoutConstProvider_ItchProvider;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.MediaConstProvider_ItchProvider;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.preview.PreviewStateImpl_ItchProvider;
import com.evtevia.kit.provider.KITLocalProviderFactory;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.provider.KITProviderRefreshServiceImpl_ItchProvider;
import com.evtevia.kit.provider.impl.KITLocalProviderFactoryImpl_ItchProvider;
import com.evtevia.kit.provider.impl.KITProviderFactoryImpl_ItchProvider;
import com.evtevia.kit.purchase.PurchaseErrorHelper;
import com.evtevia.kit.purchase.PurchaseErrorHelper_ItchProvider;
import com.evtevia.kit.purchase.PurchaseOfflineSupportHelper;
import com.evtevia.kit.purchase.PurchaseOfflineSupportHelper_ItchProvider;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.purchase.PurchaseServiceImpl_ItchProvider;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.AdConfigServiceImpl_ItchProvider;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.CinemaServiceImpl_ItchProvider;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.DateUtilImpl_ItchProvider;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.EditionsServiceImpl_ItchProvider;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.KITReadingPositionServiceImpl_ItchProvider;
import com.evtevia.kit.service.KITSavedEditionProgressService;
import com.evtevia.kit.service.KITSavedEditionProgressServiceImpl_ItchProvider;
import com.evtevia.kit.service.LinkHandlerService;
import com.evtevia.kit.service.LinkHandlerServiceImpl_ItchProvider;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.MessageServiceImpl_ItchProvider;
import com.evtevia.kit.service.EvteviaAnalyticsV2HttpService;
import com.evtevia.kit.service.EvteviaAnalyticsV2HttpService_ItchImplementation;
import com.evtevia.kit.service.EvteviaCleanerService;
import com.evtevia.kit.service.EvteviaCleanerService_ItchProvider;
import com.evtevia.kit.service.PublicationObserverService;
import com.evtevia.kit.service.PublicationObserverServiceImpl_ItchProvider;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.ReadingSizeServiceImpl_ItchProvider;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.RuntimeConfigServiceImpl_ItchProvider;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.SettingServiceImpl_ItchProvider;
import com.evtevia.kit.service.SiteService;
import com.evtevia.kit.service.SiteService_ItchProvider;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.SpecialEditionsServiceImpl_ItchProvider;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.StringServiceImpl_ItchProvider;
import com.evtevia.kit.service.ThumbnailService;
import com.evtevia.kit.service.ThumbnailServiceImpl_ItchProvider;
import com.evtevia.kit.service.WeatherForecastService;
import com.evtevia.kit.service.WeatherForecastServiceImpl_ItchProvider;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.service.WeatherServiceImpl_ItchProvider;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;
import com.evtevia.kit.service.evdarix.impl.EvdaRixCleaner;
import com.evtevia.kit.service.evdarix.impl.EvdaRixCleaner_ItchProvider;
import com.evtevia.kit.service.evdarix.impl.EvdaRixRequestFactoryImpl_ItchProvider;
import com.evtevia.kit.service.evdarix.impl.EvdaRixServiceImpl_ItchProvider;
import com.evtevia.kit.service.telemetry.CommonTelemetryMonitoringService;
import com.evtevia.kit.service.telemetry.CommonTelemetryMonitoringServiceImpl_ItchProvider;
import com.evtevia.kit.sorter.KITSorterFactory;
import com.evtevia.kit.sorter.KITSorterFactoryImpl_ItchProvider;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.EtagLocalStorageImpl_ItchProvider;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.FileDescriptorBuilderImpl_ItchProvider;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.storage.StorageSystemImpl_ItchProvider;
import com.evtevia.kit.storage.StorageWriteStrategyRegistry;
import com.evtevia.kit.storage.StorageWriteStrategyRegistry_ItchProvider;
import com.evtevia.kit.subscription.DefaultEditionAccessLevelProviderFactory;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.kit.subscription.DefaultEditionAccessLevelProviderFactory_ItchProvider;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactory;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactoryImpl_ItchProvider;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.util.ApiUrlHelperImpl_ItchProvider;
import com.evtevia.kit.util.DebugViewPasswordValidator;
import com.evtevia.kit.util.DebugViewPasswordValidatorImpl_ItchProvider;
import com.evtevia.kit.util.MediaPathModifier;
import com.evtevia.kit.util.MediaPathModifierImpl_ItchProvider;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.KITViewModelFactoryImpl_ItchProvider;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final with a private constructor, so the only instance comes from get(); the registration
 * methods called in initialize come from ItchScope.
 */
public final class KITCoreScope extends ItchScope {
    /**
     * Holds the one scope once it is built. volatile makes the unlocked first check in get()
     * sound: under the Java memory model, a thread that reads a non-null value through a volatile
     * field also sees the object fully constructed, which is the standard requirement for
     * double-checked locking.
     */
    private static volatile KITCoreScope instance;
    /**
     * One-shot guard against a second construction. It starts false and the first thread to
     * construct flips it to true. Nothing in this class sets it back, so any later pass through
     * the construction branch while instance is still null throws instead of building another
     * scope.
     */
    private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);

    /**
     * Private and empty: all registration happens in initialize, and outside code reaches the
     * scope only through get().
     */
    private KITCoreScope() {

    }

    /**
     * Returns the shared scope and creates it on first use. The outer null check skips the lock
     * once the scope exists. The inner check, made while holding the lock, stops two threads that
     * both saw null from each building a scope, because the second one re-reads instance after the
     * first has assigned it.
     */
    public static KITCoreScope get() {
        if (instance == null) {
            synchronized (KITCoreScope.class) {
                if (instance == null) {
                    // Java monitors are reentrant, so a get() call on the same thread while new
                    // KITCoreScope() below is still running gets past synchronized and finds
                    // instance still null. compareAndSet succeeds only for the first caller. For
                    // example, the outer call flips false to true and starts construction, and a
                    // nested call from inside that construction finds true and throws instead of
                    // recursing into another constructor.
                    if(!reentryBarrier.compareAndSet(false, true)) {
                        throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
                    }

                    // The field is assigned only after the constructor returns, so during
                    // construction instance stays null, and the barrier above is what catches a
                    // nested get().
                    instance = new KITCoreScope();
                }
            }
        }
        // After the first successful construction, every caller gets this same object, whether it
        // comes through the unlocked check or the locked one.
        return instance;
    }

    /**
     * Overrides the ItchScope hook that fills this scope's registry. It only adds entries and
     * returns nothing, so what each key type maps to here is set entirely by the calls below.
     */
    @Override
    protected void initialize() {
        // This rule is added before any provider entry, so it is already in place when the entries
        // below are registered.
        registerProviderPredicate(new ItchNamedPredicate());
        // LayoutScope is obtained through its own static get() at this point, so that scope must
        // be obtainable while this one is still initializing.
        registerDelegateScope(LayoutScope.get());
        // Every provider entry has the same shape: a list of interface types used as keys, one
        // provider object serving them, the flag true, and empty qualifier values. None of these
        // entries carries a qualifier. Each provider object is created once, here, and that one
        // object serves its keys.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EditionCleaner.class)), new EditionCleanerImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITViewModelFactory.class)), new KITViewModelFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(CacheValidatorFactory.class)), new CacheValidatorFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITSorterFactory.class)), new KITSorterFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DebugViewPasswordValidator.class)), new DebugViewPasswordValidatorImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(MediaPathModifier.class)), new MediaPathModifierImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(ApiUrlHelper.class)), new ApiUrlHelperImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // Here and in the next three entries, and also in the entries for the storage
        // write-strategy registry, queue comparator, purchase helpers, site and cleaner services
        // and reading tracker, the provider class name has no Impl part, unlike most entries. Each
        // is still keyed by the plain interface type.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(FileConstReader.class)), new FileConstReader_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(MediaConstProvider.class)), new MediaConstProvider_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(LayoutConstProvider.class)), new LayoutConstProvider_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(ColorConstProvider.class)), new ColorConstProvider_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITLayoutFactory.class)), new KITLayoutFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // The refresh service and the local and general provider factories sit next to each other,
        // but each has its own separate key and provider object.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITProviderRefreshService.class)), new KITProviderRefreshServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITLocalProviderFactory.class)), new KITLocalProviderFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITProviderFactory.class)), new KITProviderFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(SCRATCHRecurringTimerFactory.class)), new SCRATCHRecurringTimerFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // The storage group has four separate entries: write-strategy registry, file descriptor
        // builder, storage system and ETag local storage. Each is keyed by its own type.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(StorageWriteStrategyRegistry.class)), new StorageWriteStrategyRegistry_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(FileDescriptorBuilder.class)), new FileDescriptorBuilderImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(StorageSystem.class)), new StorageSystemImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EtagLocalStorage.class)), new EtagLocalStorageImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // This is the only entry with two keys. Both the concrete
        // DefaultEditionAccessLevelProviderFactory type and the EditionAccessLevelProviderFactory
        // type map to the same single provider object, so a request for either type goes to that
        // one provider.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DefaultEditionAccessLevelProviderFactory.class), ItchType.of(EditionAccessLevelProviderFactory.class)), new DefaultEditionAccessLevelProviderFactory_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DownloadProgressFactory.class)), new DownloadProgressFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DownloaderQueueComparatorProvider.class)), new DownloaderQueueComparatorProvider_ItchProvider(), true, ItchQualifierValues.empty());
        // The download queue and the comparator provider registered just above are different keys,
        // so each is resolved through its own entry.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DownloaderQueue.class)), new DownloaderQueueImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DownloaderFactory.class)), new DownloaderFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(PurchaseErrorHelper.class)), new PurchaseErrorHelper_ItchProvider(), true, ItchQualifierValues.empty());
        // PurchaseService is placed between its two helper types, but it is its own entry; its key
        // and provider do not cover the helpers.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(PurchaseService.class)), new PurchaseServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(PurchaseOfflineSupportHelper.class)), new PurchaseOfflineSupportHelper_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(MediaDownloaderFactory.class)), new MediaDownloaderFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(PreviewState.class)), new PreviewStateImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(FeatureService.class)), new FeatureServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(ReadingSizeService.class)), new ReadingSizeServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(ThumbnailService.class)), new ThumbnailServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(MessageService.class)), new MessageServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITSavedEditionProgressService.class)), new KITSavedEditionProgressServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(RuntimeConfigService.class)), new RuntimeConfigServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // EditionsService, IntegralEditionsService and SpecialEditionsService are three distinct
        // keys, each bound to a different provider object in this method.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EditionsService.class)), new EditionsServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(LinkHandlerService.class)), new LinkHandlerServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(StringService.class)), new StringServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(CinemaService.class)), new CinemaServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(WeatherForecastService.class)), new WeatherForecastServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // The lookup key is IntegralEditionsService, while the provider serving it is the EvdaRix
        // one. Code that asks for a EvdaRix-named service type will not match this entry; it has
        // to request IntegralEditionsService.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(IntegralEditionsService.class)), new EvdaRixServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // The EvdaRix cleaner and request factory are bound under their own types, separately
        // from the IntegralEditionsService entry above.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EvdaRixCleaner.class)), new EvdaRixCleaner_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EvdaRixRequestFactory.class)), new EvdaRixRequestFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(PublicationObserverService.class)), new PublicationObserverServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITReadingPositionService.class)), new KITReadingPositionServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(AdConfigService.class)), new AdConfigServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(WeatherService.class)), new WeatherServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(SiteService.class)), new SiteService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(SpecialEditionsService.class)), new SpecialEditionsServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(DateUtil.class)), new DateUtilImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(CommonTelemetryMonitoringService.class)), new CommonTelemetryMonitoringServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(SettingService.class)), new SettingServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(EvteviaCleanerService.class)), new EvteviaCleanerService_ItchProvider(), true, ItchQualifierValues.empty());
        // The last three provider entries cover analytics: the reading tracker, the tracker
        // factory and the analytics service. The two analytics HTTP implementations are added
        // separately, as singletons at the end of this method.
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(KITAnalyticsReadingTracker.class)), new KITAnalyticsReadingTracker_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(AnalyticsTrackerFactory.class)), new AnalyticsTrackerFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.<ItchClassType>asList(ItchType.of(AnalyticsService.class)), new AnalyticsServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // From this line on, the method switches from provider entries to addSingleton calls. Each
        // call constructs one implementation object immediately and registers it under the given
        // interface class. The object receives this scope while initialize is still running, plus
        // a base address string; here the base is the brace token baseUrl rather than a literal
        // address.
        addSingleton(ResourceHttpService.class, new ResourceHttpService_ItchImplementation(this, "{baseUrl}"));
        // This Google service and the next are the only singletons here with a literal absolute
        // base, and both bases end in a slash.
        addSingleton(GoogleAndroidPublisherHttpService.class, new GoogleAndroidPublisherHttpService_ItchImplementation(this, "https://www.googleapis.com/androidpublisher/v3/applications/"));
        addSingleton(GoogleOAuth2HttpService.class, new GoogleOAuth2HttpService_ItchImplementation(this, "https://accounts.google.com/o/oauth2/"));
        // The second constructor argument differs by group. The two Google services above use
        // literal bases. This line through the EvdaRix service uses twelve identical arguments.
        // The resource service and the two analytics services use brace tokens.
        addSingleton(DistributionHttpService.class, new DistributionHttpService_ItchImplementation(this, ""));
        addSingleton(BriefsHttpService.class, new BriefsHttpService_ItchImplementation(this, ""));
        addSingleton(WeatherHttpService.class, new WeatherHttpService_ItchImplementation(this, ""));
        addSingleton(ConfigHttpService.class, new ConfigHttpService_ItchImplementation(this, ""));
        addSingleton(CrosswordHttpService.class, new CrosswordHttpService_ItchImplementation(this, ""));
        // QuestionService has no HttpService suffix but is built the same way, as an
        // implementation object taking this scope and a base string, and it is keyed by
        // QuestionService.class like the others.
        addSingleton(QuestionService.class, new QuestionService_ItchImplementation(this, ""));
        addSingleton(CinemaHttpService.class, new CinemaHttpService_ItchImplementation(this, ""));
        addSingleton(EtagHttpService.class, new EtagHttpService_ItchImplementation(this, ""));
        addSingleton(SiteHttpService.class, new SiteHttpService_ItchImplementation(this, ""));
        addSingleton(AdHttpService.class, new AdHttpService_ItchImplementation(this, ""));
        addSingleton(EditionHttpService.class, new EditionHttpService_ItchImplementation(this, ""));
        // This HTTP service is keyed by its own interface. It is separate from the
        // IntegralEditionsService provider entry and from the EvdaRix cleaner and request factory
        // entries registered above.
        addSingleton(EvdaRixHttpService.class, new EvdaRixHttpService_ItchImplementation(this, ""));
        // The two analytics services name different placeholders, apiBaseUrl and
        // evteviaAnalyticsBaseUrl, so their bases can be set independently. This one also carries a
        // fixed path after the placeholder, while the next is the placeholder alone.
        addSingleton(EvteviaAnalyticsV2HttpService.class, new EvteviaAnalyticsV2HttpService_ItchImplementation(this, "{apiBaseUrl}/api/docs/v1/contents/"));
        addSingleton(EvteviaAnalyticsV1HttpService.class, new EvteviaAnalyticsV1HttpService_ItchImplementation(this, "{evteviaAnalyticsBaseUrl}"));
    }
}
