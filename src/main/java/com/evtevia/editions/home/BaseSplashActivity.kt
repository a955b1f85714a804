/*
 * Splash base that opens the home screen once creation has finished. A boolean resource chooses
 * the strips home or the classic home, and each of those classes supplies its own intent.
 */
package com.evtevia.editions.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.dralanor.coffeeshop.util.concurrent.ThreadUtil
import com.dralanor.itch.core.ItchInjectable
import com.evtevia.editions.BaseActivity
import com.evtevia.editions.R
import com.evtevia.editions.home.classic.BaseHomeActivity
import com.evtevia.editions.home.strips.BaseStripsHomeActivity

@ItchInjectable
abstract class BaseSplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Dismissal waits for onPostCreate, so a subclass's onCreate has already run.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        ThreadUtil.runOnUiThread {
            dismissSplashScreen()
        }
    }

    protected open fun dismissSplashScreen() {
        val homeActivity = homeActivityIntent()
        startActivity(homeActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Zero for both animations opens the home with no transition, and only on Android 9
            // and later.
            overridePendingTransition(0, 0)
        }
    }

    private fun homeActivityIntent() : Intent {
        return if (resources.getBoolean(R.bool.use_strips_home)) BaseStripsHomeActivity.intent(this) else BaseHomeActivity.intent(this)
    }
}
