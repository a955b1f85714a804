/*
 * Wires the kit's services into KITCoreScope from a KITBootstrapper and then configures the layout
 * system. init picks a localized string source from the device locale and registers the
 * bootstrapper's services as singletons, adding optional ones only when they are non-null. It then
 * registers layout components, templates and constants, and finally the property resolvers and the
 * application config service. The order of these steps matters: template and const registration
 * read DeviceService and LocalizedStringSource, which init has registered before those steps. The
 * static register* helpers take existing scope entries and cast some of them to concrete
 * implementation types.
 */
package com.evtevia.kit.bootstrap;

import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolverCollection;
import com.dralanor.itch.core.qualifier.ItchNamed;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.credential.SCRATCHSyncHeaderProvider;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHDictionaryStorage;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.dralanor.scratch.model.mapping.json.impl.SCRATCHJsonMapperRegistryImpl;
import com.dralanor.scratch.viewmodel.layout.Behaviors;
import com.dralanor.scratch.viewmodel.layout.LayoutComponentFactory;
import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;
import com.dralanor.scratch.viewmodel.layout.LayoutScope;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher;
import com.evtevia.kit.bootstrap.template.TemplateConfig;
import com.evtevia.kit.bootstrap.template.TemplateConfigs;
import com.evtevia.kit.bootstrap.template.TemplateConfigsMapper;
import com.evtevia.kit.bootstrap.template.TemplateConst;
import com.evtevia.kit.download.downloader.CustomDownloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.layout.ColorConstProvider;
import com.evtevia.kit.layout.FontResources;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.LayoutConstProvider;
import com.evtevia.kit.layout.LocalizedStringConstProvider;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationObservableFactory;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponentImpl;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.VideoComponentImpl;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppStoreService;
import com.evtevia.kit.service.ApplicationConfigService;
import com.evtevia.kit.service.ApplicationConfigServiceImpl;
import com.evtevia.kit.service.AuthenticationService;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.ImageService;
import com.evtevia.kit.service.LocationService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.crypto.AESCipher;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;
import com.evtevia.kit.tomovetoscratch.SCRATCHJsonMapperRegistryConfigurator;
import com.evtevia.kit.util.KITLocalizedStringSourceProvider;
import com.evtevia.kit.viewmodel.CustomPageViewModelFactory;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.KITViewModelFactoryImpl;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class KITBootstrap {
    /**
     * applicationResolver may be null. In that case only the dynamic properties built here are
     * resolvable through ItchPropertyResolver.
     */
    public static void init(KITBootstrapper bootstrapper, @Nullable ItchPropertyResolver applicationResolver) {
        ItchScope kitScope = KITCoreScope.get();

        LayoutResourceProvider layoutResourceProvider = bootstrapper.resourceProvider();

        // The resource provider is put into LayoutScope, unlike every other service here, which
        // goes into kitScope.
        LayoutScope.get().addSingleton(LayoutResourceProvider.class, layoutResourceProvider);

        KITLocalizedStringSourceProvider localizedStringSourceProvider = new KITLocalizedStringSourceProvider();
        kitScope.addSingleton(KITLocalizedStringSourceProvider.class, localizedStringSourceProvider);

        DeviceService deviceService = bootstrapper.deviceService();
        KITApplicationConfig applicationConfig = bootstrapper.applicationConfig();

        LocalizedStringSource localizedStringSource;
        // With a device locale, the string source is built for that locale; without one, the
        // system string source is used. KITConst.FRENCH_LOCALE is passed in both branches.
        if (deviceService.getCurrentLocale() != null) {
            localizedStringSource = localizedStringSourceProvider.getLocalizedStringSource(deviceService.getCurrentLocale(), KITConst.FRENCH_LOCALE);
        } else {
            localizedStringSource = localizedStringSourceProvider.getSystemLocalizedStringSource(KITConst.FRENCH_LOCALE);
        }

        kitScope.addSingleton(SCRATCHDispatchQueue.class, bootstrapper.dispatchQueue());
        kitScope.addSingleton(SCRATCHHttpHeaderProvider.class, new SCRATCHSyncHeaderProvider());
        kitScope.addSingleton(LocalizedStringSource.class, localizedStringSource);
        kitScope.addSingleton(KITApplicationConfig.class, applicationConfig);

        KITCustomConfigFetcher customConfigFetcher = bootstrapper.customConfigFetcher();
        // Optional services such as this one are registered only when the bootstrapper returns
        // non-null. Code that asks the scope for them must cope with their absence.
        if (customConfigFetcher != null) {
            kitScope.addSingleton(KITCustomConfigFetcher.class, customConfigFetcher);
        }

        kitScope.addSingleton(SCRATCHOperationQueue.class, bootstrapper.operationQueue());
        kitScope.addSingleton(SCRATCHNetworkQueue.class, bootstrapper.networkQueue());
        kitScope.addSingleton(IOQueue.class, bootstrapper.ioQueue());
        kitScope.addSingleton(SCRATCHHttpRequestFactory.class, bootstrapper.httpRequestFactory());
        kitScope.addSingleton(SCRATCHJsonParser.class, SCRATCHConfiguration.createNewJsonParser());
        kitScope.addSingleton(SCRATCHJsonFactory.class, SCRATCHConfiguration.jsonFactory());
        kitScope.addSingleton(SCRATCHTimer.Factory.class, SCRATCHConfiguration.timerFactory());
        kitScope.addSingleton(SCRATCHDateFormatterFactory.class, SCRATCHConfiguration.createDateFormatterFactory());
        kitScope.addSingleton(SCRATCHKeyValueStorage.class, bootstrapper.keyValueStorage());
        kitScope.addSingleton(SCRATCHDateProvider.class, new SCRATCHSystemDateProvider());
        kitScope.addSingleton(KITHardwareLocalStorage.class, new KITHardwareLocalStorage());
        kitScope.addSingleton(SCRATCHConnectivityService.class, bootstrapper.connectivityService());

        InAppStoreService inAppStoreService = bootstrapper.inAppStoreService();
        if (inAppStoreService != null) {
            kitScope.addSingleton(InAppStoreService.class, inAppStoreService);
        }

        kitScope.addSingleton(SCRATCHApplicationState.class, bootstrapper.applicationState());
        kitScope.addSingleton(SCRATCHDateProvider.class, new SCRATCHSystemDateProvider());
        kitScope.addSingleton(NavigationObservableFactory.class, bootstrapper.navigationObservableFactory());
        kitScope.addSingleton(AuthenticationService.class, bootstrapper.authenticationService());
        kitScope.addSingleton(DeviceService.class, deviceService);
        kitScope.addSingleton(ImageService.class, bootstrapper.imageService());
        // The ETag storage is registered under a named qualifier with value KITConst.ETAG_STORAGE.
        // A lookup without that same qualifier will not match this entry.
        kitScope.addSingleton(SCRATCHDictionaryStorage.class, bootstrapper.createDictionaryStorage(KITConst.ETAG_STORAGE), ItchQualifierValues.qualifier(ItchNamed.class).value(KITConst.ETAG_STORAGE).build());

        LocationService locationService = bootstrapper.locationService();

        if (locationService != null) {
            kitScope.addSingleton(LocationService.class, locationService);
        }

        kitScope.addSingleton(TelemetryService.class, bootstrapper.telemetryService());

        AESCipher cipher = bootstrapper.aesCipher();
        if (cipher != null) {
            kitScope.addSingleton(AESCipher.class, cipher);
        }

        new SCRATCHJsonMapperRegistryConfigurator().addToScope(kitScope);

        // Components come first, then the templates read from kitTemplateConfigs.json through the
        // scope's resource provider, then the layout constants. The templates and constants read
        // services registered above, so these calls must stay after those registrations.
        registerLayoutComponents(kitScope);
        registerLayoutTemplate(kitScope, "/templates/kitTemplateConfigs.json");
        registerLayoutConsts(kitScope);

        // The dynamic properties hold the storage base path and the weather app id from the
        // bootstrapper. They are exposed through ItchDynamicPropertyResolver under the KITConst
        // keys.
        Map<String, Object> dynamicProperties = new HashMap<>();
        dynamicProperties.put(KITConst.LOCAL_STORAGE_BASE_PATH, bootstrapper.getStorageBasePath());
        dynamicProperties.put(KITConst.WEATHER_APP_ID, bootstrapper.weatherAppId());
        ItchDynamicPropertyResolver dynamicPropertyResolver = new ItchDynamicPropertyResolver(dynamicProperties);
        kitScope.addSingleton(ItchDynamicPropertyResolver.class, dynamicPropertyResolver);

        //Local properties resolver
        if (applicationResolver != null) {
            // The collection holds the application resolver first and the dynamic resolver second.
            ItchPropertyResolverCollection resolverCollection = new ItchPropertyResolverCollection(Arrays.asList(applicationResolver, dynamicPropertyResolver));
            kitScope.addSingleton(ItchPropertyResolver.class, resolverCollection);
        } else {
            kitScope.addSingleton(ItchPropertyResolver.class, dynamicPropertyResolver);
        }

        // The config service always receives the dynamic resolver alone, not the combined
        // ItchPropertyResolver registered above, whether or not an application resolver was given.
        ApplicationConfigServiceImpl applicationConfigService = new ApplicationConfigServiceImpl(dynamicPropertyResolver, applicationConfig, deviceService);
        kitScope.addSingleton(ApplicationConfigService.class, applicationConfigService);

        PushNotificationService pushNotificationService = bootstrapper.pushNotificationService();
        if (pushNotificationService != null) {
            kitScope.addSingleton(PushNotificationService.class, pushNotificationService);
        }
    }

    /**
     * Requires the scope's SCRATCHJsonMapperRegistry to be a SCRATCHJsonMapperRegistryImpl.
     * Otherwise the cast throws ClassCastException.
     */
    public static <T> void registerMapperClass(Class<T> clazz, SCRATCHHttpJsonBidirectionalMapperImpl<T> instance) {
        ((SCRATCHJsonMapperRegistryImpl) KITCoreScope.get().get(SCRATCHJsonMapperRegistry.class))
                .add(clazz, instance);
    }

    /**
     * Requires the scope's KITViewModelFactory to be a KITViewModelFactoryImpl. Otherwise the cast
     * throws ClassCastException.
     */
    public static void registerCustomPageViewModelFactory(CustomPageViewModelFactory factory) {
        ((KITViewModelFactoryImpl) KITCoreScope.get().get(KITViewModelFactory.class))
                .setCustomPageViewModelFactory(factory);
    }

    /**
     * Delegates to the DownloaderFactory in KITCoreScope, which must already be registered. The
     * filetype string is the key the custom downloader is registered under.
     */
    public static void registerCustomDownloader(String filetype, CustomDownloader customDownloader) {
        KITCoreScope.get().get(DownloaderFactory.class).registerCustomDownloader(filetype, customDownloader);
    }

    /**
     * Loads a JSON template config through the scope's resource provider and maps it to
     * TemplateConfigs. It registers one device-specific set, then the generic templates, then the
     * constant files. For example, on a tablet the tablet templates are registered and the phone
     * list is skipped. Being public, it can be called again with another config file.
     */
    public static void registerLayoutTemplate(ItchScope scope, String templateConfigFile) {
        LayoutFactory layoutFactory = scope.get(LayoutFactory.class);
        LayoutResourceProvider resourceProvider = scope.get(LayoutResourceProvider.class);
        DeviceService deviceService = scope.get(DeviceService.class);
        String templateConfigString = resourceProvider.stringFromResourceFile(templateConfigFile);
        TemplateConfigs templateConfigs = new TemplateConfigsMapper().mapObject(new MinimalJsonRootNode(templateConfigString));

        registerTemplateWithTemplateConfigs(layoutFactory, deviceService.isTablet() ? templateConfigs.tabletTemplates() : templateConfigs.phoneTemplates());
        registerTemplateWithTemplateConfigs(layoutFactory, templateConfigs.genericTemplates());
        registerConstWithTemplateConsts(layoutFactory, templateConfigs.templateConsts());
    }

    /**
     * Localized strings and layout consts are added as const providers, and the rest as const maps
     * or objects. The scope must already hold ColorConstProvider, MediaConstProvider and
     * LayoutConstProvider.
     */
    private static void registerLayoutConsts(ItchScope scope) {
        LayoutFactory layoutFactory = scope.get(LayoutFactory.class);
        LocalizedStringSource localizedStringSource = scope.get(LocalizedStringSource.class);

        layoutFactory.addConstProvider(KITConst.LAYOUT_LOCALIZED_STRING_KEY, new LocalizedStringConstProvider(localizedStringSource));
        layoutFactory.addConst(KITConst.LAYOUT_COLOR, scope.get(ColorConstProvider.class));
        layoutFactory.addConst(KITConst.LAYOUT_FONT, FontResources.toMap());
        layoutFactory.addConst(KITConst.LAYOUT_IMAGE, ImageResources.toMap());
        layoutFactory.addConst(KITConst.LAYOUT_BEHAVIOR, Behaviors.toMap());
        layoutFactory.addConst(KITConst.LAYOUT_MEDIA, scope.get(MediaConstProvider.class));
        layoutFactory.addConstProvider(KITConst.LAYOUT_LAYOUT_CONST, scope.get(LayoutConstProvider.class));
    }

    /**
     * Registers each config's name with its template file path and style file paths, in list
     * order.
     */
    private static void registerTemplateWithTemplateConfigs(LayoutFactory layoutFactory, List<TemplateConfig> configs) {
        for (TemplateConfig config : configs) {
            layoutFactory.registerTemplate(config.templateName(), config.templateFilePath(), config.styleFilePaths());
        }
    }

    /**
     * Registers each const name with the resource file it is loaded from.
     */
    private static void registerConstWithTemplateConsts(LayoutFactory layoutFactory, List<TemplateConst> configs) {
        for (TemplateConst config : configs) {
            layoutFactory.addConstFile(config.constName(), config.resourceFile());
        }
    }

    /**
     * Maps layout element type names to component suppliers. Each supplier builds a new instance
     * per call, and Video and HorizontalScrollView go through their builders.
     */
    private static void registerLayoutComponents(ItchScope scope) {
        LayoutComponentFactory layoutComponentFactory = scope.get(LayoutComponentFactory.class);
        layoutComponentFactory.registerComponent("Image", EvteviaImageComponentImpl::new);
        layoutComponentFactory.registerComponent("Text", EvteviaLabelComponentImpl::new);
        layoutComponentFactory.registerComponent("HTMLText", HtmlLabelComponentImpl::new);
        layoutComponentFactory.registerComponent("Video", () -> VideoComponentImpl.builder().build());
        layoutComponentFactory.registerComponent("HorizontalScrollView", () -> HorizontalScrollComponentImpl.builder().build());
    }
}
