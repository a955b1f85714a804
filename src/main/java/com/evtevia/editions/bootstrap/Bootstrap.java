package com.evtevia.editions.bootstrap;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.bootstrap.font.FontConfigs;
import com.evtevia.editions.bootstrap.font.FontConfigsMapper;
import com.evtevia.editions.bootstrap.style.StyleOverrides;
import com.evtevia.editions.bootstrap.style.StyleOverridesMapper;
import com.evtevia.editions.ledevoir.account.LeDevoirAccountService;
import com.evtevia.editions.ledevoir.layout.LeDevoirLayoutConstProvider;
import com.evtevia.editions.ledevoir.subscription.LeDevoirEditionAccessLevelProviderFactory;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionEndDateProvider;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService;
import com.evtevia.editions.model.SportConfig;
import com.evtevia.editions.model.SportConfigMapper;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.model.readers.ReadersUserMapper;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousEditionAccessLevelProviderFactory;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousSubscriptionEndDateProvider;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousSubscriptionService;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.editions.service.readers.AuthenticationProvider;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.editions.service.readers.impl.ReadersAccountService;
import com.evtevia.editions.service.readers.impl.ReadersSubscriptionService;
import com.evtevia.editions.service.sohostats.SohoStatsDownloader;
import com.evtevia.editions.utils.ArticleNavigationNonBlockingBlocker;
import com.evtevia.editions.utils.ArticleNavigationOnBoardingBlocker;
import com.evtevia.editions.viewmodel.CustomPageViewModelFactoryImpl;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.analytics.KITAnalyticsReadingTracker;
import com.evtevia.kit.bootstrap.KITBootstrap;
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.LayoutConstProvider;
import com.evtevia.kit.layout.navigation.FirstHomeButtonHandler;
import com.evtevia.kit.layout.navigation.LiveNewsFirstHomeButtonHandler;
import com.evtevia.kit.layout.navigation.ProfileFirstHomeButtonHandler;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.model.game.KITCrosswordMapper;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsServiceImpl;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.EvteviaCleanerService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.SingleInAppPurchaseService;
import com.evtevia.kit.service.SingleInAppPurchaseServiceImpl;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.ThumbnailService;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.service.telemetry.CommonTelemetryMonitoringService;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.subscription.DefaultEditionAccessLevelProviderFactory;
import com.evtevia.kit.subscription.DefaultSubscriptionEndDateProvider;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.kit.subscription.SubscriptionEndDateProvider;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.util.ArticleNavigationBlocker;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.temp.service.device.DeviceService;

/**
 * Wires the app at startup. Everything is registered before the long-lived services are started at
 * the end of init.
 */
public class Bootstrap {
    /**
     * Absolute classpath paths; the leading slash stops getResourceAsStream from resolving them
     * against this class's package.
     */
    private static final String STYLE_OVERRIDES = "/styles/styleOverrides.json";
    private static final String FONT_CONFIGS = "/fonts/fontConfigs.json";
    private static final String TEMPLATE_CONFIGS = "/templates/templateConfigs.json";

    /**
     * Must run once, before anything reads from the scopes. The bootstrapper must supply a
     * non-null client key, since every branch calls equals on it.
     */
    public static void init(Bootstrapper bootstrapper) {
        // Runs first so the registration calls below have an initialized kit to register into.
        KITBootstrap.init(bootstrapper, null);

        ItchScope scope = CoreScope.get();
        bootstrapper.applicationConfig().organizationId();

        // Mappers are registered before any service starts, so the first fetched payloads of these
        // types can already be mapped.
        KITBootstrap.registerMapperClass(SportConfig.class, new SportConfigMapper());
        KITBootstrap.registerMapperClass(KITCrossword.class, new KITCrosswordMapper());
        KITBootstrap.registerMapperClass(ReadersUser.class, new ReadersUserMapper());

        TelemetryServiceDelegate.set(scope.get(TelemetryService.class));

        KITCoreScope.get().addSingleton(EvdaRixEditionPathProvider.class, scope.get(EvdaRixEditionPathProvider.class));

        String clientKey = bootstrapper.applicationConfig().clientKey();
        // Done before the variant branch because the non-"pv" first-home button handler is built
        // from this LiveNewsService.
        registerLiveNewsService(scope, clientKey);

        KITBootstrap.registerCustomPageViewModelFactory(new CustomPageViewModelFactoryImpl(
                scope.get(KITProviderFactory.class),
                scope.get(KITLayoutFactory.class),
                scope.get(KITReadingPositionService.class),
                scope.get(SCRATCHConnectivityService.class),
                scope.get(DeviceService.class)
        ));
        KITBootstrap.registerCustomDownloader("soho", scope.get(SohoStatsDownloader.class));
        KITBootstrap.registerLayoutTemplate(scope, TEMPLATE_CONFIGS);
        overrideStyles(scope);
        registerFonts(scope);
        scope.addSingleton(AuthenticationProvider.class, bootstrapper.authenticationProvider());

        // Every variant's splash and homes wait until onboarding stops blocking, so it runs for all.
        scope.get(OnBoardingService.class).start();
        scope.get(ReadersUserService.class).start();

        // Exactly one variant runs. Each one registers its own SubscriptionService,
        // AccountService, EditionAccessLevelProviderFactory, SubscriptionEndDateProvider and
        // ArticleNavigationBlocker. "ledevoir" and "pv" are matched exactly and case-sensitively,
        // and every other key falls to the default.
        if (clientKey.equals("ledevoir")) {
            configureLeDevoir(bootstrapper, scope);
        } else if (clientKey.equals("pv")) {
            configureProtegezVous(bootstrapper, scope);
        } else {
            configureOtherVariants(scope);
        }

        // Must follow the variant branch: the "pv" handler is given the AccountService that
        // configureProtegezVous registers.
        registerFirstHomeButtonHandler(scope, clientKey);

        CommonTelemetryMonitoringService delegateMonitoringService = scope.get(CommonTelemetryMonitoringService.class);
        delegateMonitoringService.start();

        // The remaining services are started only after every variant-specific singleton has been
        // registered.
        scope.get(EvteviaCleanerService.class).start();
        scope.get(ThumbnailService.class).createDefaultThumbnailIfNecessary();
        startLiveNewsService(scope);
        startWeatherService(bootstrapper, scope);
        scope.get(CinemaService.class).start();
        scope.get(KITAnalyticsReadingTracker.class).start();
        scope.get(AdConfigService.class).start();
        scope.get(EditionsService.class).start();
        scope.get(SpecialEditionsService.class).start();
        scope.get(RuntimeConfigService.class).start();
        scope.get(FeatureService.class).start();
        scope.get(PreviewState.class).start();
    }

    /**
     * "pv" gets no live news service, so nothing of that type is registered for it here.
     */
    private static void registerLiveNewsService(ItchScope scope, String clientKey) {
        if (!clientKey.equals("pv")) {
            LiveNewsService liveNewsService = new LiveNewsServiceImpl(
                    scope.get(KITProviderFactory.class),
                    scope.get(CacheValidatorFactory.class),
                    scope.get(SCRATCHKeyValueStorage.class),
                    scope.get(KITProviderRefreshService.class),
                    scope.get(SCRATCHConnectivityService.class),
                    scope.get(SCRATCHApplicationState.class)
            );
            KITCoreScope.get().addSingleton(LiveNewsService.class, liveNewsService);
        }
    }

    private static void registerFirstHomeButtonHandler(ItchScope scope, String clientKey) {
        if (clientKey.equals("pv")) {
            ProfileFirstHomeButtonHandler handler =
                new ProfileFirstHomeButtonHandler(scope.get(KITViewModelFactory.class), scope.get(AccountService.class));
            // Whatever the client, exactly one FirstHomeButtonHandler is registered.
            KITCoreScope.get().addSingleton(FirstHomeButtonHandler.class, handler);
        } else {
            LiveNewsFirstHomeButtonHandler handler =
                new LiveNewsFirstHomeButtonHandler(scope.get(LiveNewsService.class), scope.get(KITViewModelFactory.class));
            KITCoreScope.get().addSingleton(FirstHomeButtonHandler.class, handler);
        }
    }

    private static void startLiveNewsService(ItchScope scope) {
        LiveNewsService liveNewsService = scope.get(LiveNewsService.class);
        // Covers the "pv" case, where registerLiveNewsService added no service.
        if (liveNewsService != null) {
            liveNewsService.start();
        }
    }

    private static void startWeatherService(Bootstrapper bootstrapper, ItchScope scope) {
        KITCustomConfigFetcher customConfigFetcher = bootstrapper.customConfigFetcher();
        ItchDynamicPropertyResolver propertyResolver = scope.get(ItchDynamicPropertyResolver.class);
        String defaultLongitude = customConfigFetcher.fetchStringValue("weather_default_location_latitude");
        String defaultLatitude = customConfigFetcher.fetchStringValue("weather_default_location_longitude");
        // Both values must be present or neither is put, so the resolver never holds only half a
        // location. The weather service starts either way.
        if (defaultLongitude != null && defaultLatitude != null) {
            propertyResolver.put("weather_default_location_latitude", defaultLongitude);
            propertyResolver.put("weather_default_location_longitude", defaultLatitude);
        }
        scope.get(WeatherService.class).start();
    }

    private static void configureLeDevoir(Bootstrapper bootstrapper, ItchScope scope) {
        // Each service is started before it is exposed as the generic kit type, so kit consumers
        // never get one that has not started.
        LeDevoirSubscriptionService subscriptionService = scope.get(LeDevoirSubscriptionService.class);
        subscriptionService.start();
        KITCoreScope.get().addSingleton(SubscriptionService.class, subscriptionService);

        LeDevoirAccountService accountService = scope.get(LeDevoirAccountService.class);
        accountService.start();
        KITCoreScope.get().addSingleton(AccountService.class, accountService);

        LeDevoirEditionAccessLevelProviderFactory leDevoirAccessLevelProvider = scope.get(LeDevoirEditionAccessLevelProviderFactory.class);
        KITCoreScope.get().addSingleton(EditionAccessLevelProviderFactory.class, leDevoirAccessLevelProvider);

        LeDevoirSubscriptionEndDateProvider subscriptionEndDateProvider = new LeDevoirSubscriptionEndDateProvider(
                scope.get(LeDevoirAccountService.class),
                scope.get(LeDevoirSubscriptionService.class));
        KITCoreScope.get().addSingleton(SubscriptionEndDateProvider.class, subscriptionEndDateProvider);

        // Only this variant adds a layout const provider.
        LeDevoirLayoutConstProvider layoutConstProvider = new LeDevoirLayoutConstProvider(bootstrapper.deviceService());
        registerLayoutConstProvider(scope, layoutConstProvider);

        addArticleNavigationNonBlockingBlocker();
    }

    private static void configureProtegezVous(Bootstrapper bootstrapper, ItchScope scope) {
        KITCustomConfigFetcher customConfigFetcher = bootstrapper.customConfigFetcher();
        ItchDynamicPropertyResolver propertyResolver = scope.get(ItchDynamicPropertyResolver.class);

        // These are copied into the resolver before any ProtegezVous service is fetched from the
        // scope. Values are put even when the fetcher returns null.
        propertyResolver.put("authentication_encryption_key", customConfigFetcher.fetchStringValue("authentication_encryption_key"));
        propertyResolver.put("secondary_authentication_base_url", customConfigFetcher.fetchStringValue("secondary_authentication_base_url"));

        ProtegezVousSubscriptionService subscriptionService = scope.get(ProtegezVousSubscriptionService.class);
        subscriptionService.start();
        KITCoreScope.get().addSingleton(SubscriptionService.class, subscriptionService);

        ProtegezVousAccountService accountService = scope.get(ProtegezVousAccountService.class);
        accountService.start();
        KITCoreScope.get().addSingleton(AccountService.class, accountService);

        ProtegezVousEditionAccessLevelProviderFactory protegezVousAccessLevelProvider = scope.get(ProtegezVousEditionAccessLevelProviderFactory.class);
        KITCoreScope.get().addSingleton(EditionAccessLevelProviderFactory.class, protegezVousAccessLevelProvider);

        ProtegezVousSubscriptionEndDateProvider subscriptionEndDateProvider = new ProtegezVousSubscriptionEndDateProvider(
                scope.get(ProtegezVousAccountService.class),
                scope.get(PurchaseService.class));
        KITCoreScope.get().addSingleton(SubscriptionEndDateProvider.class, subscriptionEndDateProvider);

        // When in-app purchases are disabled, no SingleInAppPurchaseService is registered at all.
        if (bootstrapper.applicationConfig().inAppEnabled()) {
            SingleInAppPurchaseService singleInAppPurchaseService = new SingleInAppPurchaseServiceImpl(
               scope.get(EditionsService.class),
                scope.get(SpecialEditionsService.class),
                scope.get(DeviceService.class),
                scope.get(PurchaseService.class),
                scope.get(SCRATCHApplicationState.class)
            );
            singleInAppPurchaseService.start();
            KITCoreScope.get().addSingleton(SingleInAppPurchaseService.class, singleInAppPurchaseService);
        }

        addArticleNavigationNonBlockingBlocker();
    }

    private static void configureOtherVariants(ItchScope scope) {
        // Other variants use the default access level and end-date providers. Subscription and
        // account come from the Readers services.
        KITCoreScope.get().addSingleton(
                EditionAccessLevelProviderFactory.class,
                new DefaultEditionAccessLevelProviderFactory());

        DefaultSubscriptionEndDateProvider subscriptionEndDateProvider = new DefaultSubscriptionEndDateProvider();
        KITCoreScope.get().addSingleton(SubscriptionEndDateProvider.class, subscriptionEndDateProvider);

        ReadersSubscriptionService subscriptionService = scope.get(ReadersSubscriptionService.class);
        subscriptionService.start();
        KITCoreScope.get().addSingleton(SubscriptionService.class, subscriptionService);

        ReadersAccountService accountService = scope.get(ReadersAccountService.class);
        accountService.start();
        KITCoreScope.get().addSingleton(AccountService.class, accountService);

        IntegralEditionsService integralEditionsService = scope.get(IntegralEditionsService.class);
        integralEditionsService.start();

        // Has to follow onBoardingService.start(): the blocker is built from what
        // isCurrentlyBlocking() returns at this moment.
        addArticleNavigationOnBoardingBlocker(scope);
    }

    private static void registerFonts(ItchScope scope) {
        LayoutResourceProvider layoutResourceProvider = scope.get(LayoutResourceProvider.class);
        // The fonts file is parsed once and shared as a single FontConfigs instance through the
        // scope.
        String rawFontConfigs = layoutResourceProvider.stringFromResourceFile(FONT_CONFIGS);

        FontConfigs fontConfigs = (new FontConfigsMapper()).mapObject(new MinimalJsonRootNode(rawFontConfigs));

        scope.addSingleton(FontConfigs.class, fontConfigs);
    }

    private static void registerLayoutConstProvider(ItchScope scope, LayoutConstProvider layoutConstProvider) {
        LayoutFactory layoutFactory = scope.get(LayoutFactory.class);
        // Registered under the name "layoutConst".
        layoutFactory.addConstProvider("layoutConst", layoutConstProvider);
    }

    private static void overrideStyles(ItchScope scope) {
        LayoutResourceProvider layoutResourceProvider = scope.get(LayoutResourceProvider.class);
        String rawStyleOverrides = layoutResourceProvider.stringFromResourceFile(STYLE_OVERRIDES);

        StyleOverrides styleOverrides = (new StyleOverridesMapper()).mapObject(new MinimalJsonRootNode(rawStyleOverrides));

        // A styles file without styles leaves the layout factory's styles unchanged.
        if (styleOverrides.styles() != null) {
            LayoutFactory layoutFactory = scope.get(LayoutFactory.class);
            layoutFactory.addOverrideStyles(styleOverrides.styles());
        }
    }

    private static void addArticleNavigationOnBoardingBlocker(ItchScope scope) {
        KITCoreScope.get().addSingleton(
                ArticleNavigationBlocker.class,
                new ArticleNavigationOnBoardingBlocker(
                        scope.get(OnBoardingService.class).isCurrentlyBlocking(),
                        scope.get(MessageService.class),
                        scope.get(StringService.class)));
    }

    private static void addArticleNavigationNonBlockingBlocker() {
        KITCoreScope.get().addSingleton(ArticleNavigationBlocker.class, new ArticleNavigationNonBlockingBlocker());
    }
}
