/*
 * Wraps a context in the light theme with a dark action bar only in smart edition mode. Otherwise
 * it returns the context unchanged, so its existing theme applies.
 */
package com.evsanor.pressreader.android.core.utils

import android.content.Context
import android.view.ContextThemeWrapper
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ServiceLocator

class ThemeHelper {

    fun wrappedContextLightDarkActionBarIfNeeded(context: Context): Context {
        val appConfiguration = ServiceLocator.getInstance().appConfiguration

        if (appConfiguration.appMode.isSmartEdition) {
            return ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar)
        } else {
            return context
        }
    }
}
