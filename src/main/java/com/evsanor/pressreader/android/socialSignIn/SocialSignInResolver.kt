/*
 * On tablets only, resizes a sign-in web view to a fixed height from a dimension resource when its
 * URL contains one host fragment; other URLs and phones leave the view untouched.
 */
package com.evsanor.pressreader.android.socialSignIn

import android.view.View
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration

class SocialSignInResolver {
    fun resolve(url: String, webView: View) {
        // The false argument makes this a case-sensitive substring match.
        if (url.contains("sts.campus.example", false)) {
            handleRoehamptonIssue(webView)
        }
    }

    // On tablets this sign-in page needs a fixed web view height
    private fun handleRoehamptonIssue(webView: View) {
        if (GlobalConfiguration.isTablet()) {
            // The existing layout params are changed in place, so requestLayout is needed for the
            // new height to take effect.
            webView.layoutParams.height = webView.context.resources
                    .getDimensionPixelOffset(R.dimen.social_sign_in_web_view_roehampton_height)
            webView.requestLayout()
        }
    }
}
