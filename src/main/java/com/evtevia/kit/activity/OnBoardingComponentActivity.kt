/*
 * Sets up the base onboarding activity. On creation it draws a background drawable, then switches
 * the root view to dark gray once the onboarding service first reports it is not blocking.
 * Subclasses store themselves in the companion field at construction, and onDestroy clears that
 * field.
 */
package com.evtevia.kit.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.evtevia.editions.CoreScope
import com.evtevia.editions.R
import com.evtevia.editions.service.onboarding.OnBoardingService
import com.evtevia.editions.util.DeviceUtil

@Suppress("DEPRECATION")
open class OnBoardingComponentActivity : ComponentActivity() {
    companion object {
        /**
         * Holds the most recently constructed onboarding instance, or null after that instance is
         * destroyed.
         */
        var sharedInstance: Activity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.drawable.background)

        // Only the first false value is taken, so later blocking changes never repaint the
        // background.
        CoreScope.get().get(OnBoardingService::class.java).isCurrentlyBlocking()
            .filter(SCRATCHFilters.isFalse())
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { _ ->
                rootView?.setBackgroundResource(R.color.dark_gray)
            }
    }

    /**
     * Tablets get sensor-driven landscape. Every other device is locked to portrait.
     */
    override fun getRequestedOrientation(): Int {
        return when {
            DeviceUtil.isTablet(this) -> {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            else -> {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onBackPressed() {
        // Sends the task to the background instead of finishing this activity.
        moveTaskToBack(true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is stored before the rebuild, so later getIntent calls see it rather than
        // the launching intent.
        setIntent(intent)
        buildComponent(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // A newer instance may already have replaced the shared reference, so it is cleared only
        // if it still points here.
        if (sharedInstance == this) {
            sharedInstance = null
        }
    }
}
