/*
 * Supplies the Android implementations behind Bootstrapper: thread queues, storage, HTTP,
 * environment config and platform services. The constructor also does process-wide setup. It
 * installs the Android logger and registers the UI-thread queue, context, preferences, foreground
 * detector and activity holder as AndroidScope singletons. It then registers image resources and
 * the component view configuration, and maps layout components to Android views, so those
 * registries are filled as soon as an instance exists. The queues, the connectivity service and
 * the key-value storage are created once and returned on every call, while many other methods
 * build a new object per call.
 */
package com.evtevia.editions.bootstrap

import android.content.Context
import android.content.SharedPreferences
import com.dralanor.coffeeshop.lifecycle.ForegroundDetector
import com.dralanor.scratch.SCRATCHConfiguration
import com.dralanor.scratch.core.applicationstate.ApplicationStateAndroid
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState
import com.dralanor.scratch.core.connectivity.ConnectivityServiceImpl
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory
import com.dralanor.scratch.core.http.ok.OkHttpRequestFactory
import com.dralanor.scratch.core.json.SCRATCHJsonNode
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode
import com.dralanor.scratch.core.logging.AndroidLoggerService
import com.dralanor.scratch.core.logging.SCRATCHLogger
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.core.storage.AndroidDictionaryStorage
import com.dralanor.scratch.core.storage.SCRATCHDictionaryStorage
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage
import com.dralanor.scratch.core.storage.SharedPreferencesKeyValueStorage
import com.dralanor.scratch.viewmodel.android.layout.ComponentViewConfiguration
import com.dralanor.scratch.viewmodel.android.layout.addComponent
import com.dralanor.scratch.viewmodel.android.layout.configureComponentView
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider
import com.evtevia.editions.AndroidScope
import com.evtevia.editions.EditionsApplication
import com.evtevia.editions.R
import com.evtevia.editions.authentication.AuthenticationProviderImpl
import com.evtevia.editions.component.CrosswordComponent
import com.evtevia.editions.component.PressReaderComponent
import com.evtevia.editions.component.SohoStatsComponent
import com.evtevia.editions.config.AndroidCustomConfigFetcher
import com.evtevia.editions.pages.templates.GamesView
import com.evtevia.editions.pages.templates.PressReaderView
import com.evtevia.editions.pages.templates.SohoStatsView
import com.evtevia.editions.service.device.DeviceServiceImpl
import com.evtevia.editions.service.readers.AuthenticationProvider
import com.evtevia.editions.service.telemetry.BugfenderReportingService
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.activity.ActivityObjectHolder
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher
import com.evtevia.kit.component.KITNavigationProgress
import com.evtevia.kit.google.GoogleAndroidPublisherHttpService
import com.evtevia.kit.google.GoogleOAuth2HttpService
import com.evtevia.kit.google.GoogleOperationFactoryImpl
import com.evtevia.kit.layout.navigation.NavigationListener
import com.evtevia.kit.layout.navigation.NavigationObservableFactory
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponent
import com.evtevia.kit.layout.evtevia.UncancelableEditionNavigationProgressComponent
import com.evtevia.kit.model.KITApplicationConfig
import com.evtevia.kit.model.KITApplicationConfigImpl
import com.evtevia.kit.model.KITEnvironmentConfig
import com.evtevia.kit.model.KITEnvironmentConfigMapper
import com.evtevia.kit.navigation.CurrentActivityNavigationListenerObservable
import com.evtevia.kit.purchase.InAppStoreService
import com.evtevia.kit.purchase.PurchaseErrorHelper
import com.evtevia.kit.registerImageResources
import com.evtevia.kit.service.AuthenticationService
import com.evtevia.kit.service.IOQueue
import com.evtevia.kit.service.ImageService
import com.evtevia.kit.service.ImageServiceImpl
import com.evtevia.kit.service.LocationService
import com.evtevia.kit.service.PushNotificationService
import com.evtevia.kit.service.StringService
import com.evtevia.kit.service.crypto.AESCipher
import com.evtevia.temp.service.device.DeviceService
import com.quatador.android.helper.BackgroundableExecutorQueue
import com.quatador.android.helper.EvteviaAnimationResourceProvider
import com.quatador.android.helper.EvteviaComponentMapper
import com.quatador.android.helper.EvteviaImageResourceMapper
import com.quatador.android.purchase.InAppStoreServiceImpl
import com.quatador.android.service.LocationServiceImpl
import com.quatador.android.service.PushNotificationServiceImpl
import com.quatador.android.service.crypto.AndroidAESCipher
import okhttp3.OkHttpClient

/**
 * Name of the private preferences file that backs keyValueStorage, the SharedPreferences singleton
 * and LocationServiceImpl.
 */
const val EDITIONS_SHARED_PREFERENCE_KEY = "GCM_PREFS"

class AndroidBootstrapper(private val appContext: Context) : Bootstrapper {

  /**
   * The operation and dispatch queues are sized at the core count minus one, with a floor of one:
   * 8 cores gives 7, and a single core gives 1.
   */
  private val operationQueue = BackgroundableExecutorQueue(Math.max(Runtime.getRuntime().availableProcessors() - 1, 1), "OperationQueue")
  private val dispatchQueue = BackgroundableExecutorQueue(Math.max(Runtime.getRuntime().availableProcessors() - 1, 1), "DispatchQueue")
  /**
   * The network and IO queues are sized at twice the core count, capped at 4: 1 core gives 2, and
   * 2 or more cores give 4.
   */
  private val networkQueue = BackgroundableExecutorQueue(Math.min(Runtime.getRuntime().availableProcessors() * 2, 4), "NetworkQueue")
  private val ioQueue = BackgroundableExecutorQueue(Math.min(Runtime.getRuntime().availableProcessors() * 2, 4), "ioQueue")

  /**
   * Stays null until resourceProvider() first runs, and is then reused.
   */
  private var resourceProvider: LayoutResourceProvider? = null

  private val connectivityService = ConnectivityServiceImpl(appContext)

  /**
   * A single preferences instance is shared between the scope singleton, keyValueStorage and
   * locationService().
   */
  private val sharedPreferences = appContext.getSharedPreferences(EDITIONS_SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE)
  private val keyValueStorage = SharedPreferencesKeyValueStorage(sharedPreferences)

  init {

    // Installed before the registrations below, so any logging they do goes through the Android
    // logger.
    SCRATCHLogger.setLoggerService(AndroidLoggerService())

    UiThreadDispatchQueue.newInstance().let {
      AndroidScope.get().addSingleton(UiThreadDispatchQueue::class.java, it)
    }

    // proxy() and other AndroidScope lookups resolve these singletons, so lookups only work after
    // this constructor has run.
    AndroidScope.get().addSingleton(Context::class.java, appContext)
    AndroidScope.get().addSingleton(SharedPreferences::class.java, sharedPreferences)
    AndroidScope.get().addSingleton(ForegroundDetector::class.java, ForegroundDetector.get(appContext))
    AndroidScope.get().addSingleton(ActivityObjectHolder::class.java, ActivityObjectHolder())

    // Register ImageResources
    EvteviaImageResourceMapper().registerImageResources(appContext)

    registerImageResources()

    // Gives component views their font and animation providers. Each request creates a fresh
    // provider.
    configureComponentView(AndroidComponentViewConfiguration())

    EvteviaComponentMapper().registerComponents()

    // Each addComponent maps a layout component class to a factory that builds its Android view
    // from context, attributes and default style. Both navigation-progress components map to the
    // same KITNavigationProgress view.
    addComponent(EditionNavigationProgressComponent::class) { context, attrs, defStyleAttr -> KITNavigationProgress(context, attrs, defStyleAttr) }
    addComponent(UncancelableEditionNavigationProgressComponent::class) { context, attrs, defStyleAttr -> KITNavigationProgress(context, attrs, defStyleAttr) }
    addComponent(CrosswordComponent::class) { context, attrs, defStyleAttr -> GamesView(context, attrs, defStyleAttr) }
    addComponent(SohoStatsComponent::class) { context, attrs, defStyleAttr -> SohoStatsView(context, attrs, defStyleAttr) }
    addComponent(PressReaderComponent::class) { context, attrs, defStyleAttr -> PressReaderView(context, attrs, defStyleAttr) }
  }

  /**
   * Every call reopens and parses the raw config resource. Per-environment values come from the
   * selected environment's JSON block, and app-wide values come from Android string, boolean and
   * array resources.
   */
  override fun applicationConfig(): KITApplicationConfig {
    // The !! fails with a NullPointerException when the parsed root yields no object.
    val allEnvironmentsConfigJson = MinimalJsonRootNode.obtain(appContext.resources.openRawResource(R.raw.config).bufferedReader()).`object`!!
    val selectedEnvironment = selectedEnvironment()
    val environmentConfig = environmentConfig(allEnvironmentsConfigJson, selectedEnvironment)
    // Every top-level key of the config counts as an environment name, so a file with three
    // top-level objects offers three environments.
    val availableEnvironments = allEnvironmentsConfigJson.keySet()

    return KITApplicationConfigImpl.builder()
        .availableEnvironments(availableEnvironments.toList())
        .authenticationBaseUrl(environmentConfig.authenticationBaseUrl())
        .authenticationPassword(environmentConfig.authenticationPassword())
        .authenticationUsername(environmentConfig.authenticationUsername())
        .environment(selectedEnvironment)
        .evteviaAnalyticsApiKey(environmentConfig.evteviaAnalyticsApiKey())
        .evteviaAnalyticsClientKey(environmentConfig.evteviaAnalyticsClientKey())
        .evteviaAnalyticsOrigin(environmentConfig.evteviaAnalyticsOrigin())
        .evteviaBaseUrl(environmentConfig.evteviaBaseUrl())
        .documentsBaseUrl(environmentConfig.documentsBaseUrl())
        .readersBaseUrl(environmentConfig.readersBaseUrl())
        .readersUserPoolId(environmentConfig.readersUserPoolId())
        .sharingBaseUrl(environmentConfig.sharingBaseUrl())
        .accountActivateSubscriptionUrl(appContext.resources.getString(R.string.account_activate_subscription_url))
        .accountActivateSubscriptionSuccessUrl(appContext.resources.getString(R.string.account_activate_subscription_success_url))
        .appDeveloperId(appContext.getString(R.string.app_developer_id))
        .clientKey(appContext.getString(R.string.client_key))
        .contactUsEmail(appContext.getString(R.string.contact_us_email))
        .debugMode(appContext.resources.getBoolean(R.bool.debug_mode))
        .freeInAppProductId(appContext.getString(R.string.free_in_app_product_id))
        .inAppEnabled(appContext.resources.getBoolean(R.bool.in_app_enabled))
        .inAppProductIds(appContext.resources.getStringArray(R.array.in_app_product_ids).toList())
        .evdaRixApiUrl(appContext.getString(R.string.evdarix_api_url))
        .evdaRixBasicAuth(appContext.getString(R.string.evdarix_basic_auth))
        .evdaRixBusinessMid(appContext.getString(R.string.evdarix_business_mid))
        .evdaRixContentUrl(appContext.getString(R.string.evdarix_content_url))
        .evdaRixEnabled(appContext.resources.getBoolean(R.bool.evdarix_enabled))
        .evdaRixStaticUrl(appContext.getString(R.string.evdarix_static_url))
        .evteviaAnalyticsBaseUrl(appContext.getString(R.string.evtevia_analytics_base_url))
        .evteviaWeatherBaseUrl(appContext.getString(R.string.evtevia_weather_base_url))
        .privacyPolicyUrl(appContext.getString(R.string.privacy_policy_url))
        .organizationId(appContext.resources.getString(R.string.api_organization_id))
        .termsAndConditionsUrl(appContext.getString(R.string.terms_and_conditions_url))
        .hideInlineAdWhenContentTooSmall(appContext.resources.getBoolean(R.bool.hide_inline_ad_when_content_too_small))
        .insertInlineAdAfterSecondParagraph(appContext.resources.getBoolean(R.bool.insert_inline_ad_after_second_paragraph))
        .editionsDistributionId(appContext.getString(R.string.edition_distribution_id))
        .specialEditionsDistributionId(appContext.getString(R.string.special_edition_distribution_id))
        .build()
  }

  /**
   * Takes the environment's sub-node, then serialises it and parses it again as a new root, so the
   * mapper gets a standalone document.
   */
  private fun environmentConfig(allEnvironmentsConfigJson: SCRATCHJsonNode, environment: String): KITEnvironmentConfig {
    val environmentConfigJson = allEnvironmentsConfigJson.getJsonNode(environment)
    return KITEnvironmentConfigMapper()
        .mapObject(MinimalJsonRootNode(environmentConfigJson.toString()))
  }

  /**
   * A stored environmentOverride takes precedence over the default_environment resource. The !!
   * requires the result to be non-null.
   */
  private fun selectedEnvironment(): String =
      keyValueStorage.getString("environmentOverride", appContext.resources.getString(R.string.default_environment))!!

  override fun customConfigFetcher(): KITCustomConfigFetcher =
      AndroidCustomConfigFetcher(appContext)

  /**
   * Nothing is built here: the service comes from AndroidScope, so something must register an
   * AuthenticationService there before this is called.
   */
  override fun authenticationService(): AuthenticationService {
    return proxy(AuthenticationService::class.java)
  }

  override fun authenticationProvider(): AuthenticationProvider {
    return AuthenticationProviderImpl(appContext)
  }

  override fun telemetryService(): BugfenderReportingService {
    return BugfenderReportingService()
  }

  override fun imageService(): ImageService {
    return ImageServiceImpl(appContext)
  }

  override fun connectivityService(): SCRATCHConnectivityService {
    return connectivityService
  }

  override fun deviceService(): DeviceService {
    return DeviceServiceImpl(appContext)
  }

  override fun operationQueue(): SCRATCHOperationQueue {
    return operationQueue
  }

  override fun networkQueue(): SCRATCHNetworkQueue {
    return networkQueue
  }

  override fun ioQueue(): IOQueue {
    return ioQueue
  }

  override fun dispatchQueue(): SCRATCHDispatchQueue {
    return dispatchQueue
  }

  /**
   * Each call builds a new OkHttpClient with default settings, so factories from separate calls do
   * not share a connection pool.
   */
  override fun httpRequestFactory(): SCRATCHHttpRequestFactory {
    val client = OkHttpClient.Builder().build()
    return OkHttpRequestFactory.Builder().client(client).build()
  }

  override fun keyValueStorage(): SCRATCHKeyValueStorage {
    return keyValueStorage
  }

  /**
   * Creates one AndroidResourceProvider on first use and returns the same one afterwards.
   */
  override fun resourceProvider(): LayoutResourceProvider {
    if (resourceProvider == null) {
      resourceProvider = AndroidResourceProvider()
    }
    return resourceProvider!!
  }

  /**
   * Storage is rooted in the app's private data directory.
   */
  override fun getStorageBasePath(): String {
    return appContext.applicationInfo.dataDir
  }

  /**
   * Each rootKey opens its own private preferences file, so different keys never share entries.
   */
  override fun createDictionaryStorage(rootKey: String): SCRATCHDictionaryStorage {
    return AndroidDictionaryStorage(appContext.getSharedPreferences(rootKey, Context.MODE_PRIVATE))
  }

  override fun locationService(): LocationService {
    return LocationServiceImpl(appContext, sharedPreferences)
  }

  /**
   * Needs GoogleOAuth2HttpService, GoogleAndroidPublisherHttpService, PurchaseErrorHelper and
   * StringService to be in KITCoreScope already. The cast below throws ClassCastException unless
   * the application context is an EditionsApplication. The store shares this bootstrapper's
   * connectivity service and its operation and dispatch queues.
   */
  override fun inAppStoreService(): InAppStoreService {
    val oauth2Service = KITCoreScope.get().get(GoogleOAuth2HttpService::class.java)
    val androidPublisherService = KITCoreScope.get().get(GoogleAndroidPublisherHttpService::class.java)
    val googleClientId = appContext.getString(R.string.google_client_id)
    val googleClientSecret = appContext.getString(R.string.google_client_secret)
    val googleRefreshToken = appContext.getString(R.string.google_refresh_token)

    // Combines both Google HTTP services with the client ID, secret, refresh token and this app's
    // package name.
    val operationFactory = GoogleOperationFactoryImpl(oauth2Service, androidPublisherService, googleClientId, googleClientSecret, googleRefreshToken, appContext.packageName)
    return InAppStoreServiceImpl(
        appContext,
        appContext.getString(R.string.app_license_public_key),
        appContext as EditionsApplication,
        KITCoreScope.get().get(PurchaseErrorHelper::class.java),
        SCRATCHConfiguration.timerFactory(),
        operationFactory,
        KITCoreScope.get().get(StringService::class.java),
        connectivityService,
        operationQueue,
        dispatchQueue
    )
  }

  override fun pushNotificationService(): PushNotificationService {
    return PushNotificationServiceImpl()
  }

  override fun applicationState(): SCRATCHApplicationState {
    return ApplicationStateAndroid()
  }

  /**
   * Each call to currentScreenNavigationListenerObservable builds a new observable over the
   * application, using the shared dispatch queue. The same EditionsApplication cast as above
   * applies.
   */
  override fun navigationObservableFactory(): NavigationObservableFactory {
    return object : NavigationObservableFactory {
      override fun currentScreenNavigationListenerObservable(): SCRATCHObservable<NavigationListener> {
        return CurrentActivityNavigationListenerObservable(appContext as EditionsApplication, dispatchQueue)
      }
    }
  }

  override fun aesCipher(): AESCipher {
    return AndroidAESCipher()
  }

  override fun weatherAppId(): String {
    return "WEATHER_APP_ID"
  }

  /**
   * Every call creates new providers. AndroidFontProvider caches its font map per instance, so
   * each new provider fetches the font config again.
   */
  inner class AndroidComponentViewConfiguration : ComponentViewConfiguration {
    override fun fontProvider(): AndroidFontProvider {
      return AndroidFontProvider()
    }

    override fun animationResourceProvider(): EvteviaAnimationResourceProvider {
      return EvteviaAnimationResourceProvider()
    }
  }

  companion object {

    /**
     * Returns whatever AndroidScope holds for the class, with no fallback construction.
     */
    private fun <T> proxy(kClass: Class<T>): T {
      return AndroidScope.get().get(kClass)
    }
  }
}
