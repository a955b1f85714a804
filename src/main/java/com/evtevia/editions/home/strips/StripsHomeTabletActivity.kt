/*
 * Tablet strips home that adds a settings pane beside the home content. The base's onCreate calls
 * the overridden buildViewModel, which draws the settings view model into its own root. The pane
 * helper is then wired to the close button and the underlay. Back closes an open pane before
 * falling through.
 */
package com.evtevia.editions.home.strips

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dralanor.itch.core.ItchInjectable
import com.dralanor.scratch.viewmodel.android.layout.create
import com.evtevia.editions.R
import com.evtevia.editions.home.classic.SettingsPaneAnimationHelper
import com.evtevia.kit.layout.navigation.RootComponent
import com.evtevia.kit.navigation.AndroidNavigationListener
import com.evtevia.kit.viewmodel.KITViewModelFactory

@ItchInjectable
class StripsHomeTabletActivity : BaseStripsHomeActivity() {
    private lateinit var animationHelper: SettingsPaneAnimationHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created after super.onCreate, so the layout set there supplies these views.
        animationHelper = SettingsPaneAnimationHelper(
            this,
            findViewById<FrameLayout>(R.id.settings_pane),
            findViewById<FrameLayout>(R.id.movable_root),
            findViewById<FrameLayout>(R.id.settings_pane_underlay)
        )

        // Tapping the underlay closes the pane, like the close button; the ?. skips this when the
        // layout lacks the view.
        findViewById<FrameLayout>(R.id.settings_pane_underlay)?.setOnClickListener {
            animationHelper.animateSettingPane(false)
        }

        findViewById<ImageButton>(R.id.settings_close_button)?.setOnClickListener {
            animationHelper.animateSettingPane(false)
        }
    }

    override fun buildViewModel(viewModelFactory: KITViewModelFactory, navigationListener: AndroidNavigationListener) {
        super.buildViewModel(viewModelFactory, navigationListener)
        val settingsViewModel = viewModelFactory.settingsViewModel(navigationListener)
        (settingsViewModel as? RootComponent)?.let {
            it.setNavigationListener(navigationListener)
            // Drawn only when the settings view model is a RootComponent.
            create(this, findViewById(R.id.settings_root), settingsViewModel.rootComponent, true)
        }
    }

    override fun onBackPressed() {
        // An open pane absorbs the back press instead of passing it to the home.
        if (animationHelper.isOpen()) {
            animationHelper.animateSettingPane(false)
        } else {
            super.onBackPressed()
        }
    }
}
