/*
 * Hosts the strips home screen. On creation it pads the root container below the status bar and
 * builds the strips home view model from the factory. When that model is a root component,
 * whatever component it exposes is drawn into the root view. The model's load waits until
 * onboarding stops blocking, and its subscriptions live in the activity's subscription manager.
 * Back presses go to the view model first, and the companion picks a phone or tablet subclass.
 */
package com.evtevia.editions.home.strips

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import com.dralanor.coffeeshop.util.screen.DimenUtils
import com.dralanor.itch.core.ItchInjectable
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.create
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.editions.BaseActivity
import com.evtevia.editions.R
import com.evtevia.editions.service.onboarding.OnBoardingService
import com.evtevia.editions.util.DeviceUtil
import com.evtevia.kit.KITCoreScope
import com.evtevia.kit.analytics.AnalyticsService
import com.evtevia.kit.analytics.ScreenTrackable
import com.evtevia.kit.layout.navigation.RootComponent
import com.evtevia.kit.navigation.AndroidNavigationListener
import com.evtevia.kit.viewmodel.KITViewModelFactory
import com.evtevia.kit.viewmodel.home.strips.StripsHomeViewModel

@ItchInjectable
open class BaseStripsHomeActivity : BaseActivity() {
    /**
     * Never assigned here, so it must be set before onCreate reads it.
     */
    lateinit var viewModelFactory: KITViewModelFactory
    /**
     * Only read when the home view model is a RootComponent, to gate its load.
     */
    lateinit var onBoardingService: OnBoardingService
    private lateinit var homeViewModel: StripsHomeViewModel
    // The view model holds its navigation listener weakly: the activity keeps it.
    private lateinit var navigationListener: AndroidNavigationListener

    companion object {
        fun intent(context: Context): Intent {
            // The device type chooses the subclass, and the tablet one adds a settings pane.
            return if (DeviceUtil.isTablet(context)) {
                Intent(context, StripsHomeTabletActivity::class.java)
            } else {
                Intent(context, StripsHomePhoneActivity::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resumes any postponed enter transition at once rather than waiting for home content.
        startPostponedEnterTransition()
        setContentView(R.layout.strips_home)

        val root = findViewById<FrameLayout>(R.id.root)
        // Top padding equal to the status bar height keeps the drawn components below it.
        root.setPadding(0, DimenUtils.getStatusBarHeight(this), 0, 0)

        navigationListener = AndroidNavigationListener(this, window.decorView)
        buildViewModel(viewModelFactory, navigationListener)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 requires a runtime grant to post notifications, so it is requested on
            // every creation there.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1
            )
        }
    }

    open fun buildViewModel(viewModelFactory: KITViewModelFactory, navigationListener: AndroidNavigationListener) {
        homeViewModel = viewModelFactory.stripsHomeViewModel()
        (homeViewModel as? RootComponent)?.let { homeRootComponent ->
            loadHomeRootComponent(homeRootComponent, navigationListener)
        }
        // Adding the view model to the activity's subscription manager ties its lifetime to the
        // activity.
        subscriptionManager.add(homeViewModel)
    }

    override fun onResume() {
        super.onResume()
        // The home's view model tracks its screen as the kit's component screens track their root.
        (homeViewModel as? ScreenTrackable)?.trackScreen(KITCoreScope.get().get<AnalyticsService>())
    }

    override fun onBackPressed() {
        // The activity closes only when the view model's call returns true, and false keeps it
        // open.
        if (homeViewModel.onPressBack().call()) {
            super.onBackPressed()
        }
    }

    private fun loadHomeRootComponent(homeRootComponent: RootComponent, navigationListener: AndroidNavigationListener) {
        // Each newly emitted component clears the root and is redrawn there on the UI thread
        // queue.
        homeRootComponent
            .observeOne(homeRootComponent.componentField())
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { component: Component ->
                findViewById<FrameLayout>(R.id.root).removeAllViews()
                create(this, findViewById(R.id.root), component, true)
            }

        // The listener is attached before load so navigation raised while loading has a target.
        homeRootComponent.setNavigationListener(navigationListener)
        // Filtering for false and then taking the first value means load runs exactly once. For
        // example, blocking values of true and then false trigger it only at false.
        onBoardingService
            .isCurrentlyBlocking
            .filter(SCRATCHFilters.isFalse())
            .first()
            .subscribe(subscriptionManager) {
                homeRootComponent.load()
            }
    }
}
