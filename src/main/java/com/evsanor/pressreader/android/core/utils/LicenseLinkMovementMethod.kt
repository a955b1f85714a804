/*
 * Link handling for license text that sends every tapped link to the external web viewer, after
 * mapping a few app-scheme links to configured URLs.
 */
package com.evsanor.pressreader.android.core.utils

import android.content.Context
import android.text.method.MovementMethod
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.utils.ui.CustomLinkMovementMethod

class LicenseLinkMovementMethod : CustomLinkMovementMethod() {

    companion object {
        /**
         * The context is captured by the click lambda and is used only when a link is tapped.
         */
        fun getInstance(context: Context?): MovementMethod {
            return CustomLinkMovementMethod.getInstance { url ->
                navigateToLink(context, url)
            }
        }

        private fun navigateToLink(context: Context?, url: String) {
            val appConfig = ServiceLocator.getInstance().appConfiguration
            // The three scheme links map to configured privacy, terms and fair-usage URLs. Any
            // other URL, such as an https link, passes through unchanged.
            val actualUrl = when (url) {
                "pressreader://privacy" -> appConfig.aboutInfo.privacyPolicyUrl
                "pressreader://terms-of-use" -> appConfig.aboutInfo.legalUrl
                "pressreader://fair-usage" -> appConfig.aboutInfo.fairUsage
                else -> url
            }

            ServiceLocator.getInstance().navigationController.launchExternalWebViewer(context, actualUrl)
        }
    }
}
