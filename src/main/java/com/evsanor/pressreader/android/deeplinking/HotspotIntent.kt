package com.evsanor.pressreader.android.deeplinking

import android.content.Intent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController

/**
 * The intent of a hotspot access link (jwt or token): once access is applied, it opens the
 * hotspot map.
 */
class HotspotIntent : Intent() {
    init {
        putExtra(
            NavigationController.FORCE_OPEN_VIEW_CONTROLLER,
            ServiceLocator.getInstance().navigationController.viewControllerFactory.hotspotMapClassname
        )
    }
}
