/*
 * Sets up the SDK's shared dependencies once, all inside the constructor, so statement order is
 * setup order. It first prepares the shared ServiceLocator and injects SDK-specific navigation,
 * layout, download, banner, feed and ads objects into it. It then registers analytics trackers,
 * copies a feature flag from resources, and builds the static Dagger components from modules read
 * off that same locator. The companion's initInstance builds the instance only on its first call.
 */
package com.evsanor.sdk.di

import android.content.Context
import android.util.Log

import com.evsanor.pressreader.android.accounts.di.AccountsComponent
import com.evsanor.pressreader.android.accounts.di.DaggerAccountsComponent
import com.evsanor.pressreader.android.analytics.FlurryTracker
import com.evsanor.pressreader.android.core.advertisement.AdsRepository
import com.evsanor.pressreader.android.core.downloading.DownloadServiceHelper
import com.evsanor.pressreader.android.core.layout.MediaContentBuilder
import com.evsanor.pressreader.android.di.DaggerNewspaperViewComponent
import com.evsanor.pressreader.android.di.DaggerPublicationsControllerComponent
import com.evsanor.pressreader.android.di.NewspaperViewComponent
import com.evsanor.pressreader.android.di.PublicationsBooksModule
import com.evsanor.pressreader.android.di.PublicationsControllerComponent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.paymentflow.di.DaggerPaymentFlowComponent
import com.evsanor.pressreader.android.paymentflow.di.PaymentFlowComponent
import com.evsanor.pressreader.android.publications.di.PublicationsComponent
import com.evsanor.pressreader.android.radio.v2.di.DaggerRadioComponent
import com.evsanor.pressreader.android.radio.v2.di.RadioComponent
import com.evsanor.pressreader.android.radio.v2.di.RadioModule
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedViewFactory
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager
import com.evsanor.sdk.PressReader
import com.evsanor.sdk.R
import com.evsanor.sdk.navigation.SdkNavBarController
import com.evsanor.sdk.navigation.SdkNavigationController
import com.evsanor.sdk.navigation.SdkViewControllerFactory

/**
 * The constructor is private, so construction happens only through initInstance and its one-time
 * guard.
 */
internal class DependencyLocator private constructor(context: Context, params: PressReader.Params) {

	/**
	 * The RCU adapter is initialized before configuration is read. The navigation bar controller
	 * is created after the navigation controller is injected because it casts the locator's
	 * navigationController to SdkNavigationController. That cast throws ClassCastException if the
	 * locator returns any other type.
	 */
	init {
		//Init service locator
		val sMainServiceLocator = ServiceLocator.initInstance(context).apply {
			//Init rcu
			appConfigurationRCUAdapter.init()

			//Configuration
			val appConfiguration = appConfiguration

			//Service manager
			val serviceManager = serviceManager

			//Service reachability
			val serviceReachability = serviceReachability

			//Init and inject sdk navigation controller
			inject(SdkNavigationController(context, appConfiguration, serviceManager, serviceReachability, SdkViewControllerFactory()))

			//Init and inject sdk navigation bar controller
			inject(SdkNavBarController(appConfiguration, navigationController as SdkNavigationController, serviceManager, serviceReachability))

			//Inject media content builder
			inject(MediaContentBuilder())

			//Inject download service helper
			inject(DownloadServiceHelper(context))

			//Inject no banner presenter
			inject(NoBannerPresenter())

			//Inject home feed articles view factory
			inject(HomeFeedViewFactory())

			//Inject AdsRepository
			inject(AdsRepository(context, appConfiguration, serviceManager))


			//Init components
			PublicationsComponent.init(this)
		}

		//Init non-simplified flow components
		if (!sMainServiceLocator.appConfiguration.appMode.isSdkSimplifiedMode) {
			// The social sign-in component is reached only by its class name, so this code has no
			// compile-time reference to it. This block runs only outside simplified SDK mode.
			val componentPackage = "com.evsanor.pressreader.android.accounts.thirdparty"
			// If that class is absent at runtime, Class.forName throws ClassNotFoundException and
			// the whole constructor fails.
			val socialSignInComponentClass = Class.forName("$componentPackage.di.SocialSignInComponent")
			val socialSignInComponentInitMethod = socialSignInComponentClass.getDeclaredMethod("init", Context::class.java, SocialSignInManager::class.java)
			// The null receiver means init must be callable statically. It receives the locator's
			// socialSignInManager.
			socialSignInComponentInitMethod.invoke(null, context, sMainServiceLocator.socialSignInManager)
		}

		//Init all available analytics trackers
		for (info in params.trackers) {
			// Trackers supplied in params are registered first, in list order. An empty list skips
			// straight to FlurryTracker.
			sMainServiceLocator.analyticsTracker.register(info.getTracker())
		}
		// FlurryTracker is always registered last, with debug mode taken from user settings and
		// Log.DEBUG as its level.
		sMainServiceLocator.analyticsTracker.register(FlurryTracker(context, sMainServiceLocator.userSettings.isDebugMode, Log.DEBUG, hotzoneController = sMainServiceLocator.hotzoneController))

		//Init with configs
		with (context.resources) {
			sMainServiceLocator.appConfiguration.features.apply {
				// The resource value overwrites whatever isNewPaymentFlowEnabled the configuration
				// held before.
				isNewPaymentFlowEnabled = getBoolean(R.bool.new_payment_flow_supported)
			}
		}

		//Init legacy dependency-helpers
		NewspaperViewComponent.component = DaggerNewspaperViewComponent.builder()
			.serviceModule(sMainServiceLocator.serviceModule)
			.advertisementModule(sMainServiceLocator.advertisementModule)
			.articlesViewModule(sMainServiceLocator.articlesViewModule)
			.build()

		// Each legacy component is stored in a static field and built from module instances shared
		// with the locator, so they all see the same service and advertisement state.
		RadioComponent.component = DaggerRadioComponent.builder()
			.radioModule(RadioModule())
			.serviceModule(sMainServiceLocator.serviceModule)
			.advertisementModule(sMainServiceLocator.advertisementModule)
			.build()

		AccountsComponent.component = DaggerAccountsComponent.builder()
			.serviceModule(sMainServiceLocator.serviceModule)
			.build()

		// Books are always reported as unavailable here, whatever the configuration says.
		PublicationsControllerComponent.component = DaggerPublicationsControllerComponent.builder()
			.netModule(sMainServiceLocator.netModule)
			.serviceModule(sMainServiceLocator.serviceModule)
			.articleLayoutManagerModule(sMainServiceLocator.articleLayoutManagerModule)
			.articlesViewModule(sMainServiceLocator.articlesViewModule)
			.advertisementModule(sMainServiceLocator.advertisementModule)
			.publicationsBooksModule(
				PublicationsBooksModule(
					booksAvailable = false,
					serviceManager = sMainServiceLocator.serviceManager,
					generalInfo = sMainServiceLocator.generalInfo,
					databaseHelper = sMainServiceLocator.databaseHelper,
					appConfiguration = sMainServiceLocator.appConfiguration,
					userSettings = sMainServiceLocator.userSettings)
			).build()

		PaymentFlowComponent.component = DaggerPaymentFlowComponent.builder()
			.serviceModule(sMainServiceLocator.serviceModule)
			.build()
	}

	companion object {
		private var sInstance: DependencyLocator? = null

		/**
		 * Only the first call has any effect. Later calls, even with different params, keep the
		 * original instance and register no new trackers.
		 */
		fun initInstance(context: Context, params: PressReader.Params) {
			if (sInstance == null) {
				sInstance = DependencyLocator(context, params)
			}
		}
	}
}
